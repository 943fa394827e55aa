/*
 * Plays one video at a time with an IjkExoMediaPlayer that draws onto a SurfaceView, next to a
 * MediaControllerView that shows time and buffering and sends play, pause and seek back here.
 * previewVideo releases any earlier player, builds a new one with its prepared, size-change and
 * error listeners, and prepares it asynchronously. onPrepared then wires the controller and seeks
 * to zero, and the size-change listener scales the surface to root_frame. After the first player
 * error the same path is prepared once more; a second error only ends the progress indication. The
 * public playback methods act on the current player when there is one and swallow
 * IllegalStateException, returning 0, -1 or false where a value is needed.
 */
package com.galrizo.materialspreview.preview.video

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.preview.MediaControllerView
import com.galrizo.materialspreview.preview.OnProgressListener
import java.io.IOException
import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

class IjKVideoView : RelativeLayout {

    internal val tag = "IjKVideoView"

    private var enableMediaCodec: Boolean = false

    fun getEnableMediaCodec(): Boolean = enableMediaCodec

    fun setEnableMediaCodec(value: Boolean) { enableMediaCodec=value }

    /**
     * Null before the first previewVideo and after release(), and every control method below is
     * then a no-op.
     */
    private var mediaPlayer: IjkExoMediaPlayer? =null

    var onProgressListener: OnProgressListener? = null
        set(value) { field = value }
        get() = field

    var onIjkVideoViewListener: OnIjkVideoViewListener? = null
        set(value) { field = value }
        get() = field

    /**
     * Each constructor calls initView, so the layout is inflated however the view is created.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun changeToEInk() {
        mediaControllerView.changToEInk()
    }

    private fun initView(context: Context) {
        Log.i(tag, "initView")
        // Inflating with this as root attaches the layout's children to this view, which is what
        // lets the findViewById calls below find them.
        val view = LayoutInflater.from(context).inflate(R.layout.mp_view_ijk_video, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoSurfaceView = view.findViewById(R.id.video_surface_view)
        mediaControllerView = view.findViewById(R.id.media_controller)
        // Must follow the two assignments above, since initSurfaceView reads the lateinit
        // videoSurfaceView.
        initSurfaceView()
        initAudioManager()
    }

    private fun initSurfaceView() {
        videoSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {}

            override fun surfaceChanged(
                holder: SurfaceHolder, format: Int, width: Int, height: Int
            ) {
                // Re-attaches the current player whenever the surface changes, so a surface that
                // appears or resizes after previewVideo still gets frames; with no player nothing
                // happens.
                mediaPlayer?.setDisplay(holder)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }


    private fun createPlayer(): IjkExoMediaPlayer {
        val ijkExoMediaPlayer = IjkExoMediaPlayer(context)
        ijkExoMediaPlayer.setVolume(1.0f, 1.0f)
        return ijkExoMediaPlayer
    }


    /**
     * Only these three are set before preparation; the completion, buffering and seek listeners
     * are added in buildMediaController once the player is prepared.
     */
    private fun setListener(mediaPlayer: IMediaPlayer) {
        mediaPlayer.setOnPreparedListener(mPreparedListener)
        mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener)
        mediaPlayer.setOnErrorListener(mOnErrorListener)
    }

    private val audioFocusHelperListener = object : AudioFocusHelper.OnAudioFocusHelperListener {
        override fun isPlaying() = this@IjKVideoView.isPlaying()

        override fun onPause() {
            pause()
        }

        override fun onStart() {
            start()
        }
    }


    private val mPreparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
            // Wires the controller first, then ends the loading indication that previewVideo
            // started.
            buildMediaController(iMediaPlayer!!)
            onProgressListener?.onProgressEnd()
        }
    }


    private val mVideoSizeChangedListener = object : IMediaPlayer.OnVideoSizeChangedListener {
        override fun onVideoSizeChanged(
            iMediaPlayer: IMediaPlayer?, width: Int, height: Int, sar_num: Int,
            sar_den: Int
        ) {
            // The size is read back from the player rather than taken from the callback arguments.
            val videoWidth = iMediaPlayer!!.getVideoWidth()
            val videoHeight = iMediaPlayer!!.getVideoHeight()
            // A zero side means the size is not known yet, so the surface is left alone and the
            // listener is not told the view is visible.
            if (videoWidth == 0 || videoHeight == 0) return
            Log.i("M_P", "mVideoSizeChangedListener $videoWidth $videoHeight")
            val pair = modifiedFixedSize(videoWidth, videoHeight)
            val targetWidth = pair.first
            val targetHeight = pair.second
            videoSurfaceView.holder.setFixedSize(targetWidth, targetHeight)
            // The view is reported visible only once a non-zero size has been applied.
            onIjkVideoViewListener?.onViewVisibility(View.VISIBLE)
        }
    }

    /**
     * Runs from onPrepared, when the duration can be read for the controller's total time.
     */
    internal fun buildMediaController(mediaPlayer: IMediaPlayer) {
        Log.i(tag, "bindMediaPlayer")
        mediaControllerView.setTotalTime(getDuration())
        mediaPlayer.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
                // While the user holds the seek thumb the controller's own completion handling is
                // skipped, but the listener is still told, with that flag.
                if (!mediaControllerView.isUserPressThumb) mediaControllerView.onCompletion()
                onIjkVideoViewListener?.onComplete(mediaControllerView.isUserPressThumb)
            }
        })

        mediaPlayer.setOnBufferingUpdateListener(object : IMediaPlayer.OnBufferingUpdateListener {
            override fun onBufferingUpdate(
                iMediaPlayer: IMediaPlayer?, percent: Int
            ) {
                mediaControllerView.setSecondaryProgress(percent)
            }
        })
        mediaPlayer.setOnSeekCompleteListener(object : IMediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {}
        })
        // Replaced on each preparation; previewVideo sets it to null first, so between a new
        // previewVideo call and its onPrepared the controller has no listener.
        mediaControllerView.setOnActionListener(object : MediaControllerView.OnActionListener {

            override fun autoChangeUI() = true

            override fun canAction() = true

            override fun onStartAction() {
                try {
                    start()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            override fun onPauseAction() {
                try {
                    pause()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            override fun onSeekTo(time: Long) {
                try {
                    seekTo(time)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            // The controller gets -1 when the position cannot be read.
            override fun syncCurrentTime(): Long {
                return try {
                    getCurrentPosition()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    -1L
                }
            }

        })
        mediaControllerView.start()

        // Leaves the prepared player at the beginning.
        seekTo(0)
    }

    private val mOnErrorListener = object : IMediaPlayer.OnErrorListener {
        override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int) : Boolean{
            Log.i("M_P", "mOnErrorListener $what $extra")
            // The same path is prepared again once with restartAfterError true, so onProgressStart is
            // not fired a second time. Returning true marks the error as handled.
            if (!restartingAfterError) {
                reset()
                previewVideo(path, true)
            } else {
                onProgressListener?.onProgressEnd()
            }
            return true
        }
    }


    /**
     * Set by every previewVideo call and reused by the error listener for its single retry.
     */
    internal var path = ""

    /**
     * True only while the retry runs; a normal previewVideo call clears it, so each new url gets
     * one retry.
     */
    private var restartingAfterError = false

    /**
     * restartAfterError is nullable: null leaves restartingAfterError false and, since it is not
     * equal to false, also skips onProgressStart.
     */
    fun previewVideo(url: String, restartAfterError: Boolean? = false) {
        path = url
        restartingAfterError = restartAfterError == true
        mediaControllerView.setOnActionListener(null)
        if (restartAfterError == false) {
            onProgressListener?.onProgressStart()
        }
        try {
            // A new player is created on every call, after the previous one is released.
            mediaPlayer?.release()
            mediaPlayer = createPlayer()
            mediaPlayer?.run {
                setListener(this)
                setDisplay(videoSurfaceView.holder)
                setDataSource(url)
                // Returns at once; onPrepared or onError arrive later through the listeners set
                // above.
                prepareAsync()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun start() {
        try {
            mediaPlayer?.run {
                start()
                // If the position has reached the end, for example duration 10000 and position
                // 10000 after completion, playback restarts from 0; with no known duration both
                // are 0 and the seek also runs.
                if (this@IjKVideoView.getDuration() <= this@IjKVideoView.getCurrentPosition()) {
                    this@IjKVideoView.seekTo(0)
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the field makes later calls no-ops until the next previewVideo; the controller is
     * paused as well.
     */
    fun release() {
        try {
            mediaPlayer?.run {
                release()
                this@IjKVideoView.mediaPlayer = null
                mediaControllerView.pause()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun pause() {
        try {
            mediaPlayer?.run {
                pause()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun stop() {
        try {
            mediaPlayer?.run {
                stop()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the error listener before the retry.
     */
    fun reset() {
        try {
            mediaPlayer?.run {
                reset()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 when there is no player or the duration cannot be read.
     */
    fun getDuration(): Long {
        var totalTime = 0L
        try {
            mediaPlayer?.run {
                totalTime = duration
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return totalTime
    }

    /**
     * Returns 0 when there is no player and -1 when the player throws, matching what
     * syncCurrentTime passes to the controller.
     */
    fun getCurrentPosition(): Long {
        var currentPosition = 0L
        try {
            mediaPlayer?.run {
                currentPosition = this.currentPosition
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            currentPosition = -1L
        }
        return currentPosition
    }

    fun seekTo(time: Long) {
        try {
            mediaPlayer?.run {
                seekTo(time)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {
        var isPlaying = false
        try {
            mediaPlayer?.run {
                isPlaying = this.isPlaying
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return isPlaying
    }

    /**
     * Both are assigned in initView during construction, so they are set before any other method
     * can run.
     */
    private lateinit var mediaControllerView: MediaControllerView
    private lateinit var videoSurfaceView: SurfaceView

    /**
     * In this class onViewVisibility is only called with View.VISIBLE, and onComplete receives
     * whether the user was holding the seek thumb.
     */
    interface OnIjkVideoViewListener {
        fun onViewVisibility(visibility: Int)
        fun onComplete(isUserPressThumb: Boolean)
    }

    // Scales the video to fit root_frame while keeping its aspect ratio.
    internal fun modifiedFixedSize(
        videoWidth: Int, videoHeight: Int
    ): Pair<Int, Int> {

        // Read at call time; before root_frame has been laid out both are 0.
        val rootWidth: Int = findViewById<FrameLayout>(R.id.root_frame).getWidth()
        val rootHeight: Int = findViewById<FrameLayout>(R.id.root_frame).getHeight()

        Log.i("M_P", "modifiedFixedSize rootWidth $rootWidth rootHeight $rootHeight")

        val widthMode: () -> Pair<Int, Int> = {
            val targetWidth = rootWidth
            val per = targetWidth.toFloat() / videoWidth
            val targetHeight = (videoHeight * per).toInt()
            Pair(targetWidth, targetHeight)
        }
        val heightMode: () -> Pair<Int, Int> = {
            val targetHeight = rootHeight
            val per = targetHeight.toFloat() / videoHeight
            val targetWidth = (videoWidth * per).toInt()
            Pair(targetWidth, targetHeight)
        }

        // Wider videos fit the width first and fall back to the height when too tall, for example
        // 1000x800 in a 1000x600 root gives 1000x800, then 750x600; otherwise it fits the height
        // first, for example 1080x1920 in 1080x1500 gives 843x1500, which is kept. A square video
        // takes the height-first branch.
        val pair = if (videoWidth > videoHeight) {
            val pair = widthMode()
            if (pair.second > rootHeight) {
                heightMode()
            } else {
                pair
            }
        } else {
            val pair = heightMode()
            if (pair.first > rootWidth) {
                widthMode()
            } else {
                pair
            }
        }
        Log.i("M_P", "modifiedFixedSize targetWidth ${pair.first} targetHeight ${pair.second}")
        return pair
    }

    private fun initAudioManager() {

    }
}
