/*
 * Plays one video inside a FrameLayout and keeps a controller overlay in step with it. The
 * constructor builds an inner container that holds a VideoView, and setController adds the overlay
 * to the same container. That container is what moves into the activity's content view for full
 * screen and back out of it. playing and fullScreen are tracked here rather than read from the
 * VideoView. Every change to them, including the end of playback, calls the controller's refresh.
 * start plays whatever setUp loaded last.
 */
package nice.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Video player view: a VideoView (the platform MediaPlayer) with a controller laid over it. Full
 * screen moves the player's container into the activity's content view in landscape.
 */
public class NiceVideoPlayer extends FrameLayout {
    /**
     * Holds both the video and the controller; full screen moves only this container, while the
     * player view stays in its own layout.
     */
    private final FrameLayout container;
    private final VideoView videoView;
    private TxVideoPlayerController controller;
    /**
     * Set by start and cleared by pause, release and completion; it is never read back from the
     * VideoView.
     */
    private boolean playing;
    private boolean fullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // When playback ends, playing is cleared so isPlaying reports false, and the controller is
        // refreshed.
        videoView.setOnCompletionListener(mp -> {
            playing = false;
            refreshController();
        });
        // Added before any controller, so a controller added later draws above the video.
        container.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only the native player type (222) exists here: the VideoView plays with the platform MediaPlayer. */
    public void setPlayerType(int playerType) {
    }

    /**
     * Only loads the source; playback waits for start. Headers go with the request when they are
     * non-null.
     */
    public void setUp(String url, Map<String, String> headers) {
        // setVideoURI(uri) is setVideoURI(uri, null)
        if (headers == null) videoView.setVideoURI(Uri.parse(url));
        else videoView.setVideoURI(Uri.parse(url), headers);
    }

    /**
     * Removes any earlier controller from the container, then gives the new one a back reference
     * through setPlayer.
     */
    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.setPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts or resumes playback; this player becomes PlayerManager's current one. */
    public void start() {
        PlayerManager.instance().setCurrent(this);
        videoView.start();
        // Set without waiting for the video to be prepared, so isPlaying is true from this call
        // on.
        playing = true;
        refreshController();
    }

    public void pause() {
        videoView.pause();
        playing = false;
        refreshController();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        Activity activity = activity();
        // Does nothing if the player is already full screen or if no Activity wraps the context.
        if (fullScreen || activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The container has to leave this view first, because a view can have only one parent.
        removeView(container);
        content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Forces landscape; exitFullScreen sets the orientation back to UNSPECIFIED.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;
        refreshController();
    }

    public void exitFullScreen() {
        Activity activity = activity();
        if (!fullScreen || activity == null) return;
        ((ViewGroup) container.getParent()).removeView(container);
        // The container returns to this view at full size after leaving the content view it joined
        // in enterFullScreen.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        fullScreen = false;
        refreshController();
    }

    /** Stops playback and frees the media player. */
    public void release() {
        videoView.stopPlayback();
        playing = false;
        refreshController();
    }

    private void refreshController() {
        if (controller != null) controller.refresh();
    }

    /**
     * Walks the ContextWrapper chain; e.g. a theme wrapper around an activity takes one step. It
     * returns null when the chain ends without an Activity, as with the application context, and
     * both full-screen methods then do nothing.
     */
    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
