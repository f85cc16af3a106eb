/*
 * Maps the player's paused and playing states to the shared play_bottom and play_start drawables.
 */
package nice.video.player;

import yud.aksf.fhzhaoz.R;

/** Play/pause icons: the same drawables AudioLocalMediaPlayer names play_start / play_bottom. */
public final class PlayerDrawableIds {
    public static final int ic_paused = R.drawable.play_bottom;
    public static final int ic_playing = R.drawable.play_start;
}
