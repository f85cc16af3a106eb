/*
 * Starts the two audio screens and the video screen with the intents their callers build, and
 * walks each through play, pause, leaving and closing. The audio files are empty temporary files
 * registered with ShadowMediaPlayer. The screens prepare their player off the UI thread, so
 * preparedPlayer polls a private field by reflection before any click. playPauseLeaveClose then
 * checks that the player states and button icons change in step.
 */
package nice.video.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.lang.reflect.Field;

import nice.video.player.NiceVideoPlayer;
import nice.video.player.model.LocalMediaModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import yud.aksf.fhzhaoz.R;

/** The audio players and the video player, started as their callers would start them. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String audioFile() throws Exception {
        String path = tmp.newFile("song.mp3").getAbsolutePath();
        // A 60000 ms duration with no preparation delay lets the shadow player prepare this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(60000, 0));
        return path;
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Waits for the player that the screen prepares off the UI thread. */
    private static MediaPlayer preparedPlayer(Activity a) throws Exception {
        Field f = a.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        // Polls up to 500 times, 10 ms apart, about five seconds in all, before failing.
        for (int i = 0; i < 500; i++) {
            MediaPlayer p = (MediaPlayer) f.get(a);
            if (p != null && shadowOf(p).getState() == State.PREPARED) {
                // The short sleep and the looper idle let callbacks posted by the preparing thread
                // run before the test clicks.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                return p;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not prepared");
    }

    private static int icon(ImageView v) {
        // Reads the resource id the drawable was loaded from, to compare it with R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Play, pause, play, leave (pauses), leave again while paused (stays paused), close (released). */
    private void playPauseLeaveClose(ActivityController<? extends Activity> c, int playId) throws Exception {
        Activity a = c.get();
        MediaPlayer player = preparedPlayer(a);
        // The title is the model's name.
        assertEquals("song", ((TextView) a.findViewById(R.id.tv_audio_title)).getText().toString());
        ImageView play = a.findViewById(playId);
        play.performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
        // The button shows play_start while playing and play_bottom while paused.
        assertEquals(R.drawable.play_start, icon(play));
        play.performClick();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertEquals(R.drawable.play_bottom, icon(play));
        play.performClick();
        assertTrue(player.isPlaying());

        // Leaving while playing pauses the player and turns the icon back.
        c.pause().stop();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertEquals(R.drawable.play_bottom, icon(play));
        // Coming back does not resume playback, so leaving again finds the player still paused.
        c.restart().resume().pause().stop();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        c.destroy();
        // Destroying the screen releases the player, which the shadow reports as END.
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void audioPlayerPlaysTheMediaModel() throws Exception {
        MediaModel model = new MediaModel();
        model.setName("song");
        model.setPath(audioFile());
        // AudioPlayer takes a MediaModel under "model" and its play button is iv_play. The local
        // player takes a LocalMediaModel and uses ivPlay.
        playPauseLeaveClose(Robolectric.buildActivity(AudioPlayer.class,
                intent(AudioPlayer.class).putExtra("model", model)).setup(), R.id.iv_play);
    }

    @Test
    public void localAudioPlayerPlaysTheLocalModel() throws Exception {
        LocalMediaModel model = new LocalMediaModel("song", audioFile());
        playPauseLeaveClose(Robolectric.buildActivity(AudioLocalMediaPlayer.class,
                intent(AudioLocalMediaPlayer.class).putExtra("model", model)).setup(), R.id.ivPlay);
    }

    private static VideoView videoView(View v) {
        // Searches depth-first for the first VideoView inside the player view, and returns null
        // when there is none.
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = videoView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void simplePlayerPlaysRawIdAndBackLeavesFullScreenFirst() {
        ActivityController<SimplePlayer> c = Robolectric.buildActivity(SimplePlayer.class,
                intent(SimplePlayer.class).putExtra("title", "movie").putExtra("rawId", "/sdcard/movie.mp4")).setup();
        SimplePlayer a = c.get();
        NiceVideoPlayer player = a.findViewById(R.id.video_player);
        ShadowVideoView video = shadowOf(videoView(player));
        // The "rawId" extra carries a file path, which ends up as the video URI.
        assertEquals("/sdcard/movie.mp4", video.getVideoURIString());
        // Playback starts on its own, and the button then reads 暂停.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("movie", ((TextView) a.findViewById(R.id.player_title)).getText().toString());

        TextView play = a.findViewById(R.id.player_play);
        assertEquals("暂停", play.getText().toString());
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        a.findViewById(R.id.player_full_screen).performClick();
        assertTrue(player.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The first back press only leaves full screen; the second one finishes the screen.
        a.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        c.destroy();
        // Destroying the screen stops the video.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
