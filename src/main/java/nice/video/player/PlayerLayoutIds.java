/*
 * Aliases the audio and simple player screen layouts from the app's R table under player-package
 * names.
 */
package nice.video.player;

import yud.aksf.fhzhaoz.R;

/** Layouts of the player screens, pointing at the one resource table. */
public final class PlayerLayoutIds {
    public static final int activity_audio_player = R.layout.activity_audio_player;
    public static final int activity_simple_player = R.layout.activity_simple_player;
}
