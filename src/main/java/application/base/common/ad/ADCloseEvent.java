/*
 * Empty event type that AdActivity and AdFragment subscribe to, ending a video-ad flow.
 */
package application.base.common.ad;

public class ADCloseEvent {
}
