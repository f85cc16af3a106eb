/*
 * Holds a single id, the AnimBottomIn style from R.
 */
package app;

import yud.aksf.fhzhaoz.R;

/** Styles of the permission popups (app.permission.ui). */
public final class StyleIds {
    public static final int popupAnimation = R.style.AnimBottomIn;
}
