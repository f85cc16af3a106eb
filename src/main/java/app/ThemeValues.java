/*
 * Three colour ids from R; highlightColor is the same resource as app.res2.ColorIds.colorRequest.
 */
package app;

import yud.aksf.fhzhaoz.R;

/** Colour resources of the permission popup and dialog (app.permission.ui). */
public final class ThemeValues {
    public static final int accentColor = R.color.permission_dialog_text;
    public static final int highlightColor = R.color.permission_highlight;
    public static final int textColor = R.color.permission_dialog_background;
}
