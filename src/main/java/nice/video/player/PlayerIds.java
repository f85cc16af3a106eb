/*
 * Gives the player screens short aliases for view ids in the app's R table, so their layouts and
 * code share one set of ids.
 */
package nice.video.player;

import yud.aksf.fhzhaoz.R;

/** View ids of the player screens, pointing at the one resource table. */
public final class PlayerIds {
    public static final int container = R.id.container;
    public static final int iv_play = R.id.iv_play;
    public static final int topbar = R.id.topbar;
    public static final int tv_audio_title = R.id.tv_audio_title;
    public static final int video_player = R.id.video_player;
}
