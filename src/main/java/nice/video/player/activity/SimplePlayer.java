/*
 * Plays one video in a NiceVideoPlayer, taking the title and the source from the "title" and
 * "rawId" intent extras. init finds the views and calls setupPlayer, which configures the player,
 * attaches a TxVideoPlayerController that carries the same title, and starts playback at once.
 */
package nice.video.player.activity;

import android.view.View;
import android.widget.FrameLayout;

import application.base.common.ad.AdActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import nice.video.player.NiceVideoPlayer;
import nice.video.player.TxVideoPlayerController;
import nice.video.player.PlayerManager;
import nice.video.player.PlayerIds;
import nice.video.player.PlayerLayoutIds;

public class SimplePlayer extends AdActivity {

    private QMUITopBarLayout topBar;
    private NiceVideoPlayer videoPlayer;

    @Override
    protected int getContentViewId() {
        return PlayerLayoutIds.activity_simple_player;
    }

    @Override
    protected void init() {
        this.topBar = findViewById(PlayerIds.topbar);
        this.videoPlayer = findViewById(PlayerIds.video_player);
        FrameLayout container = findViewById(PlayerIds.container);
        setupPlayer();
    }

    private void setupPlayer() {
        String title = getIntent().getStringExtra("title");
        String rawId = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarBack);
        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(rawId, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    private void onTopBarBack(View v) {
        finish();
    }

    @Override
    protected void doOnBackPressed() {
        // In full screen, back only leaves full screen and keeps the activity open; otherwise the
        // base class handles it.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.doOnBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The shared PlayerManager instance is released before the base teardown runs.
        PlayerManager.instance().release();
        super.onDestroy();
    }
}
