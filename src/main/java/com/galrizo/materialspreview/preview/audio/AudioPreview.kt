/*
 * Plays an audio Uri with its own MediaPlayer and mirrors playback on a MediaControllerView.
 * previewAudio makes a player through bindMediaPlayer, gives it the source and prepares it
 * asynchronously. When preparation finishes, buildMediaController sets the duration, routes start,
 * pause and seek to the player and starts the controller, and loading is reported as ended.
 * Progress start and end reach onProgressListener around that span, and release frees the player.
 */
package com.galrizo.materialspreview.preview.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.preview.MediaControllerView
import com.galrizo.materialspreview.preview.OnProgressListener

class AudioPreview : RelativeLayout, AudioRotateImpl {

    private lateinit var waveImageView: WaveImageView
    private lateinit var mediaControllerView: MediaControllerView
    /**
     * Null before previewAudio and after release, so calling release twice frees the player once.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var audioRotate: RotateAnimation? = null
    var onProgressListener: OnProgressListener? = null

    private val tag = "AudioPreview"

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    private fun initView() {
        Log.i(tag, "initView")
        LayoutInflater.from(context).inflate(R.layout.mp_view_preview_audio, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        waveImageView = findViewById(R.id.wave_view)
        mediaControllerView = findViewById(R.id.media_controller)
    }

    /**
     * 预览音频
     */
    fun previewAudio(uri: Uri, isEInk: Boolean) {
        if (!isEInk) audioRotate = buildRotateAnimation()
        onProgressListener?.onProgressStart()

        // setDataSource can throw IOException for a bad source; it is not caught here, so it
        // reaches the caller before prepareAsync runs.
        mMediaPlayer = bindMediaPlayer()
        mMediaPlayer?.apply {
            setDataSource(context, uri)
            setScreenOnWhilePlaying(true)
            // prepareAsync returns at once; the onPrepared or onError listener later ends the
            // loading indicator.
            prepareAsync()
        }
    }

    fun release() {
        mediaControllerView.setCurrentTime(0)
        mediaControllerView.changePlayState(false)
        mMediaPlayer?.let {
            // reset before release returns the player to its idle state, and the field is cleared
            // so later calls see no player.
            it.reset()
            it.release()
            mMediaPlayer = null
        }
    }


    private fun bindMediaPlayer(): MediaPlayer {
        Log.i(tag, "bindMediaPlayer")
        return MediaPlayer().apply {
            setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer) {
                    //如果是手动拖动进度,就不执行
                    if (!mediaControllerView.isUserPressThumb) {
                        stopAudioAnimation(waveImageView, audioRotate)
                        mediaControllerView.onCompletion()
                    }
                }
            })

            setOnBufferingUpdateListener(object : MediaPlayer.OnBufferingUpdateListener {
                override fun onBufferingUpdate(mp: MediaPlayer, pct: Int) {
                    // pct is the buffered share from 0 to 100, e.g. 40 marks the first 40 percent
                    // as buffered on the controller's secondary bar.
                    mediaControllerView.setSecondaryProgress(pct)
                }
            })

            setOnSeekCompleteListener(object : MediaPlayer.OnSeekCompleteListener {
                override fun onSeekComplete(mp: MediaPlayer?) {
                }
            })

            setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    buildMediaController(mp)

                    onProgressListener?.onProgressEnd()
                }
            })

            setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    // Preparing failed: the loading ends, as it does when preparing succeeds.
                    onProgressListener?.onProgressEnd()
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true
                }
            })
        }
    }

    private fun buildMediaController(mp: MediaPlayer) {
        // duration is in milliseconds, e.g. a 3 minute clip gives 180000.
        mediaControllerView.setTotalTime(mp.duration.toLong())
        mediaControllerView.setOnActionListener(object : MediaControllerView.OnActionListener {
            @Override
            override fun onStartAction() {
                mp.start()
                startAudioAnimation(waveImageView, audioRotate)
            }

            @Override
            override fun onPauseAction() {
                mp.pause()
                stopAudioAnimation(waveImageView, audioRotate)
            }

            @Override
            override fun onSeekTo(time: Long) {
                mp.seekTo(time.toInt())
            }

            @Override
            override fun syncCurrentTime(): Long {
                // currentPosition throws IllegalStateException when the player is in a state that
                // cannot report it, such as after release; -1 is returned then.
                return try {
                    mp.currentPosition.toLong()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    -1
                }
            }

            @Override
            override fun autoChangeUI(): Boolean {
                return true
            }

            @Override
            override fun canAction(): Boolean {
                return true
            }

        })
        // The player is left at 0 here; in this file mp.start is called only from onStartAction.
        mp.seekTo(0)
        mediaControllerView.start()
    }

}
