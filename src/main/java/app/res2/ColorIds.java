/*
 * Four colour ids; colorRequest is the same resource as app.ThemeValues.highlightColor, and
 * defaultAudioIconColor has no counterpart there.
 */
package app.res2;

import yud.aksf.fhzhaoz.R;

/** Colour ids, pointing at the one resource table. */
public final class ColorIds {
    public static final int colorRequest = R.color.permission_highlight;
    public static final int defaultAudioIconColor = R.color.default_audio_icon_color;
    public static final int dialogBackground = R.color.permission_dialog_background;
    public static final int dialogText = R.color.permission_dialog_text;
}
