/*
 * Shows a video from a path or URL in an inflated VideoView and drives a MediaControllerView from
 * its MediaPlayer. previewVideo sets the source and listeners and reports that loading has
 * started; either the prepared callback or the error callback ends loading. Once the video is
 * prepared, buildMediaController stores the player, routes the controller's user actions to it and
 * starts the controller. release resets the controller on the calling thread, stops playback in an
 * IO coroutine and reports completion on the main thread.
 */
package com.galrizo.materialspreview.preview.video

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.VideoView
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.preview.MediaControllerView
import com.galrizo.materialspreview.preview.OnProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频预览
 */
class VideoPreview : RelativeLayout {
    private val tag = VideoPreview::class.java.simpleName
    private lateinit var mediaControllerView: MediaControllerView
    /**
     * Set only when a video is prepared; null before that.
     */
    private var mediaPlayer: MediaPlayer? = null
    var onProgressListener: OnProgressListener? = null
    private var videoView: VideoView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    private fun initView() {
        Log.i(tag, "initView")
        LayoutInflater.from(context).inflate(R.layout.mp_view_preview_video, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        videoView = findViewById(R.id.video_view)
        mediaControllerView = findViewById(R.id.media_controller)

    }

    fun changeToEInk() {
        mediaControllerView.changToEInk()
    }

    fun previewVideo(url: String) {
        // initEvent
        mediaControllerView.setOnActionListener(null)
        onProgressListener?.onProgressStart()
        videoView?.apply {
            // White covers the view until the first frame renders, when the listener registered in
            // the prepared callback makes it transparent.
            setBackgroundColor(Color.WHITE)
            setVideoPath(url)
            this.requestFocus()
            // Returning true marks the error as handled. onProgressEnd ends the loading state on this path.
            this.setOnErrorListener { mp, what, extra ->
                Log.e("VideoPreview#videoView", "error " + extra)
                onProgressListener?.onProgressEnd()
                true
            }
            this.setOnPreparedListener {
                // Registered on the prepared player itself to catch the first rendered frame.
                it.setOnInfoListener { mp, what, extra ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        //延迟取消白色
                        this@apply.setBackgroundColor(Color.TRANSPARENT)
                    }
                    false
                }

                buildMediaController(it)
                // Loading ends only after the controller is connected to the player.
                onProgressListener?.onProgressEnd()
            }
            // Only logs buffering; returning false leaves each event unhandled.
            this.setOnInfoListener { mp, what, extra ->
                Log.i(this@VideoPreview.tag, "what $what")
                when (what) {
                    MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                        Log.i(this@VideoPreview.tag, "MEDIA_INFO_BUFFERING_START")
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                        Log.i(this@VideoPreview.tag, "MEDIA_INFO_BUFFERING_END")
                    }
                }
                false
            }

        }
    }

    internal fun buildMediaController(mediaPlayer: MediaPlayer) {
        this.mediaPlayer = mediaPlayer
        Log.i(tag, "bindMediaPlayer")
        // Duration in milliseconds, passed on as the controller's total time.
        val duration: Int = mediaPlayer.duration
        mediaControllerView.setTotalTime(duration.toLong())
        mediaPlayer.setOnCompletionListener {
            // While the user holds the seek thumb, completion is not forwarded, so reaching the
            // end during a drag does not trigger the controller's completion handling.
            if (!mediaControllerView.isUserPressThumb) {
                mediaControllerView.onCompletion()
            }
        }
        mediaPlayer.setOnBufferingUpdateListener { mp, percent ->
            mediaControllerView.setSecondaryProgress(percent)
        }
        mediaPlayer.setOnSeekCompleteListener {
        }
        mediaControllerView.setOnActionListener(object : MediaControllerView.OnActionListener {
            override fun onStartAction() {
                // MediaPlayer throws IllegalStateException when a call is not allowed in its
                // current state; each action logs it instead of crashing.
                try {
                    mediaPlayer.start()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            override fun onPauseAction() {
                try {
                    mediaPlayer.pause()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            override fun onSeekTo(value: Long) {
                try {
                    mediaPlayer.seekTo(value.toInt())
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }

            }

            override fun syncCurrentTime(): Long {
                // Returns -1 when the position cannot be read.
                return try {
                    mediaPlayer.currentPosition.toLong()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    -1
                }

            }

            // Both flags are fixed at true for this player.
            override fun autoChangeUI(): Boolean = true

            override fun canAction(): Boolean = true

        })
        mediaControllerView.start()
    }

    fun release(l: OnReleaseListener) {
        // The controller is reset synchronously, before playback is stopped.
        mediaControllerView.setCurrentTime(0)

        mediaControllerView.changePlayState(false)
        mediaControllerView.pause()

        // stopPlayback runs on an IO thread, and the listener is called on Main only after it
        // returns, so callers can wait for released before tearing down the view.
        GlobalScope.launch(Dispatchers.IO) {
            videoView?.stopPlayback()

            withContext(Dispatchers.Main) {
                l.released()
            }
        }

    }

    interface OnReleaseListener {
        fun released()
    }

}
