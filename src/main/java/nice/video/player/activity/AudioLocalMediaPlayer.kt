/*
 * Plays one local audio file chosen by the caller. init reads the LocalMediaModel from the intent
 * extra "model" and shows its name. It then prepares a looping MediaPlayer on a background thread
 * while a loading indicator is shown. The prepared flag is written by that thread and read on the
 * UI thread, and it gates the play button, onStop and onDestroy. The button toggles between start
 * and pause, swapping its icon; onStop pauses playback and onDestroy stops and releases the
 * player.
 */
package nice.video.player.activity

import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.TextView
import application.base.common.ad.AdActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import nice.video.player.R
import nice.video.player.model.LocalMediaModel

/**
 * 本地音频播放
 */
class AudioLocalMediaPlayer : AdActivity() {

    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var mediaModel: LocalMediaModel
    /**
     * Volatile because it is set on the preparing thread and read by UI-thread callbacks.
     */
    @Volatile private var prepared = false
    private val topbar by lazy { findViewById<QMUITopBarLayout>(R.id.topbar)!! }
    private val tvAudioTitle by lazy { findViewById<TextView>(R.id.tv_audio_title)!! }
    private val ivPlay by lazy { findViewById<ImageView>(R.id.ivPlay)!! }

    override fun getContentViewId(): Int {
        return R.layout.activity_audio_local_player
    }

    override fun init() {
        topbar.run {
            setTitle("播放")
            addLeftBackImageButton().setOnClickListener {
                finish()
            }
        }
        // The extra must be present and be a LocalMediaModel; otherwise the !! or the cast throws
        // before loading starts.
        mediaModel = intent.getSerializableExtra("model")!! as LocalMediaModel
        tvAudioTitle.text = mediaModel.name
        showLoading("加载中...")
        object : Thread() {
            override fun run() {
                super.run()
                prepareMediaPlayer()
                // hideLoading runs on the UI thread whether preparation succeeded or not.
                runOnUiThread {
                    hideLoading()
                }
            }
        }.start()
        ivPlay.setOnClickListener {
            // Taps before preparation finishes, or after it failed, do nothing.
            if (!prepared) return@setOnClickListener
            if (!mediaPlayer.isPlaying) {
                ivPlay.setImageResource(R.drawable.play_start)
                mediaPlayer.start()
            } else {
                ivPlay.setImageResource(R.drawable.play_bottom)
                mediaPlayer.isPlaying
                mediaPlayer.pause()
            }
        }
    }

    /**
     * If the path cannot be opened or prepared, the exception is printed and prepared stays false,
     * so the play button, onStop and onDestroy don't start, pause or stop the unprepared player.
     */
    private fun prepareMediaPlayer() {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(mediaModel.path)
            mediaPlayer.isLooping = true
            // prepare blocks until the source is ready, which is why it runs off the UI thread.
            mediaPlayer.prepare()
            prepared = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            // Only a prepared player is stopped; release runs either way.
            if (prepared) mediaPlayer.stop()
            mediaPlayer.release()
        }
    }

    override fun onStop() {
        super.onStop()
        if (prepared && mediaPlayer.isPlaying) {
            ivPlay.setImageResource(R.drawable.play_bottom)
            mediaPlayer.isPlaying
            mediaPlayer.pause()
        }
    }
}
