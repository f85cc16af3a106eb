/*
 * Plays one audio file, passed in as a MediaModel extra, on a looping MediaPlayer with a single
 * play/pause button. init reads the model, shows a loading dialog and starts a worker thread that
 * runs prepareMedia and then hides the dialog on the UI thread. The volatile prepared flag links
 * that thread to the UI: the play button, onStop and onDestroy start, pause or stop the player
 * only once it is true. onStop pauses playback and shows the paused icon, and onDestroy stops and
 * releases the player. Views are fetched through findCachedView, which keeps each findViewById
 * result by id.
 */
package nice.video.player.activity;

import android.media.MediaPlayer;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.base.common.ad.AdActivity;

import com.doris.media.picker.model.MediaModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import nice.video.player.PlayerDrawableIds;
import nice.video.player.PlayerIds;
import nice.video.player.PlayerLayoutIds;

public final class AudioPlayer extends AdActivity {
    /**
     * Created on the first findCachedView call; its keys are the int view ids, autoboxed.
     */
    private HashMap viewCache;
    /**
     * Set once in init from the "model" extra; prepareMedia reads its path on the worker thread.
     */
    private MediaModel mediaModel;
    /**
     * Assigned on the worker thread in prepareMedia and read on the UI thread; it stays null until
     * that thread runs.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set to true on the worker thread after prepare() returns; volatile makes that write, and the
     * mediaPlayer assignment made before it, visible to the UI thread once it reads true.
     */
    private volatile boolean prepared;

    /**
     * Runs on a worker thread because prepare() blocks until the source is ready. Any exception is
     * only printed, so mediaPlayer can hold a player whose preparation never finished; prepared
     * then stays false and the play button, onStop and onDestroy don't start, pause or stop it.
     */
    private final void prepareMedia() {
        try {
            // A fresh player for each call; init calls this only once.
            this.mediaPlayer = new MediaPlayer();
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                MediaModel model = this.mediaModel;
                if (model != null) {
                    player.setDataSource(model.getPath());
                    MediaPlayer loopingPlayer = this.mediaPlayer;
                    if (loopingPlayer != null) {
                        // Looping restarts the file at its end, so playback never completes on its
                        // own and the ic_playing icon set on start stays accurate.
                        loopingPlayer.setLooping(true);
                        MediaPlayer preparingPlayer = this.mediaPlayer;
                        if (preparingPlayer != null) {
                            // The synchronous prepare blocks until the source can play; for an
                            // unreadable path it throws, and the catch below absorbs that.
                            preparingPlayer.prepare();
                            // Reached only when prepare succeeded, so a failed source leaves the
                            // play button inert.
                            this.prepared = true;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaModel");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewId() {
        return PlayerLayoutIds.activity_audio_player;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(PlayerIds.topbar)).setTitle("播放");
        ((QMUITopBarLayout) findCachedView(PlayerIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AudioPlayer.this.finish();
            }
        });
        // The "model" Parcelable extra is required: when it is absent, checkNotNull throws and
        // init goes no further.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("model");
        Intrinsics.checkNotNull(parcelableExtra);
        this.mediaModel = (MediaModel) parcelableExtra;
        TextView textView = (TextView) findCachedView(PlayerIds.tv_audio_title);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_audio_title");
        MediaModel model = this.mediaModel;
        if (model != null) {
            textView.setText(model.getName());
            // The dialog is hidden at the end of the worker thread whether or not preparation
            // succeeded, because prepareMedia swallows its exceptions.
            showLoading("加载中...");
            // The player is prepared off the UI thread; the loading dialog is hidden afterwards
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    AudioPlayer.this.prepareMedia();
                    // hideLoading touches views, so it is posted back to the UI thread.
                    AudioPlayer.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AudioPlayer.this.hideLoading();
                        }
                    });
                }
            }.start();
            ((ImageView) findCachedView(PlayerIds.iv_play)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Taps that come before preparation finishes, or after it failed, do nothing.
                    if (!AudioPlayer.this.prepared) return;
                    MediaPlayer player = AudioPlayer.this.mediaPlayer;
                    Intrinsics.checkNotNull(player);
                    // Acts as a toggle, and the icon is switched to the new state before the
                    // player call: a tap while stopped shows ic_playing, then starts playback.
                    if (!player.isPlaying()) {
                        ((ImageView) AudioPlayer.this.findCachedView(PlayerIds.iv_play)).setImageResource(PlayerDrawableIds.ic_playing);
                        MediaPlayer startingPlayer = AudioPlayer.this.mediaPlayer;
                        Intrinsics.checkNotNull(startingPlayer);
                        startingPlayer.start();
                    } else {
                        ((ImageView) AudioPlayer.this.findCachedView(PlayerIds.iv_play)).setImageResource(PlayerDrawableIds.ic_paused);
                        MediaPlayer checkedPlayer = AudioPlayer.this.mediaPlayer;
                        Intrinsics.checkNotNull(checkedPlayer);
                        checkedPlayer.isPlaying();
                        MediaPlayer pausingPlayer = AudioPlayer.this.mediaPlayer;
                        Intrinsics.checkNotNull(pausingPlayer);
                        pausingPlayer.pause();
                    }
                }
            });
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mediaModel");
        throw null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            if (player != null) {
                // stop() is only valid on a prepared player, hence the guard; release() below runs
                // in both cases and frees the native player.
                if (prepared) player.stop();
                MediaPlayer releasingPlayer = this.mediaPlayer;
                if (releasingPlayer != null) {
                    releasingPlayer.release();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
            throw null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaPlayer player = this.mediaPlayer;
        // Needs mediaPlayer to be assigned already; if the worker thread has not yet created it,
        // the null path below throws.
        if (player != null) {
            Intrinsics.checkNotNull(player);
            // Leaving the screen only pauses playback, it never starts it
            if (prepared && player.isPlaying()) {
                ((ImageView) findCachedView(PlayerIds.iv_play)).setImageResource(PlayerDrawableIds.ic_paused);
                MediaPlayer checkedPlayer = this.mediaPlayer;
                if (checkedPlayer != null) {
                    Intrinsics.checkNotNull(checkedPlayer);
                    checkedPlayer.isPlaying();
                    MediaPlayer pausingPlayer = this.mediaPlayer;
                    if (pausingPlayer != null) {
                        Intrinsics.checkNotNull(pausingPlayer);
                        pausingPlayer.pause();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
                throw null;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
        throw null;
    }

    // Looks views up once and keeps them by id
    public View findCachedView(int id) {
        // The map is created on first use, not in a constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A null lookup result is stored as well, but it reads back as null, so a missing id is
        // searched again on every call.
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }
}
