/*
 * Four view ids under role names; app.res2.ViewIds holds the same four under their resource names.
 */
package app;

import yud.aksf.fhzhaoz.R;

/** View ids of the settings popup (app.permission.ui.BottomPopupWindow). */
public final class ViewIds {
    public static final int cancel = R.id.cancelTv;
    public static final int confirm = R.id.setTv;
    public static final int icon = R.id.helpIv;
    public static final int message = R.id.descTv;
}
