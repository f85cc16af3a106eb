/*
 * Holds one layout id; app.res2.LayoutResIds also names this same layout.
 */
package app;

import yud.aksf.fhzhaoz.R;

/** Layout of the settings popup (app.permission.ui.BottomPopupWindow). */
public final class LayoutIds {
    public static final int bottomPopup = R.layout.popup_permission_request_window;
}
