/*
 * Inflates the controller layout into itself and binds a title and two buttons. Their clicks
 * toggle the attached NiceVideoPlayer between playing and paused, and in and out of full screen.
 * setPlayer must run before the buttons are used, since both listeners and refresh read the
 * player. refresh then relabels the buttons from the player's current state.
 */
package nice.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import yud.aksf.fhzhaoz.R;

/** Controls over the video: the title, play/pause and full screen. */
public class TxVideoPlayerController extends FrameLayout {
    private final TextView title;
    private final Button play;
    private final Button fullScreen;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        title = findViewById(R.id.player_title);
        play = findViewById(R.id.player_play);
        fullScreen = findViewById(R.id.player_full_screen);
        play.setOnClickListener(v -> {
            if (player.isPlaying()) player.pause();
            else player.start();
        });
        fullScreen.setOnClickListener(v -> {
            if (player.isFullScreen()) player.exitFullScreen();
            else player.enterFullScreen();
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
        refresh();
    }

    /** Shows the action each button will take now. */
    void refresh() {
        // Each label names the next action: pause while playing, play otherwise. The click
        // listeners don't call refresh, so labels change only when refresh runs.
        play.setText(player.isPlaying() ? R.string.player_pause : R.string.player_play);
        fullScreen.setText(player.isFullScreen() ? R.string.player_exit_full_screen : R.string.player_full_screen);
    }
}
