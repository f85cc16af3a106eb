/*
 * Empty event type that AdActivity and AdFragment subscribe to, clearing their isShowDialog flag.
 */
package application.base.common.ad;

public class ADDialogCloseEvent {
}
