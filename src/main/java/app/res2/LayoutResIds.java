/*
 * Three layout ids under renamed fields; popupPermissionRequestWindow is the same layout as
 * app.LayoutIds.bottomPopup.
 */
package app.res2;

import yud.aksf.fhzhaoz.R;

/** Layout ids, pointing at the one resource table. */
public final class LayoutResIds {
    public static final int itemMedia = R.layout.item_media;
    public static final int popupNotifyTip = R.layout.popup_notify_tip;
    public static final int popupPermissionRequestWindow = R.layout.popup_permission_request_window;
}
