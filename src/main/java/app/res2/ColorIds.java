package app.res2;

import yud.aksf.fhzhaoz.R;

/** Colour ids, pointing at the one resource table. */
public final class ColorIds {
    public static final int defaultAudioIconColor = R.color.default_audio_icon_color;
}
