/*
 * Shows an audio preview whose playback runs elsewhere: the controller's start, pause and seek
 * actions go out to an OnInterActionListener, and the caller pushes time, play state and
 * completion back in through setCurrentTime, changePlayState, onStart and onCompletion. Calls go
 * in order: previewAudio builds the rotation (not on e-ink) and reports that loading has started.
 * buildMediaController then sets the total time, wires the listener and reports that loading has
 * ended. release only resets the controller to zero and paused.
 */
package com.galrizo.materialspreview.preview.audio

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.preview.MediaControllerView
import com.galrizo.materialspreview.preview.OnProgressListener

class AudioInterPreview : RelativeLayout, AudioRotateImpl {

    lateinit var waveImageView: WaveImageView
    lateinit var mediaControllerView: MediaControllerView
    /**
     * Stays null on e-ink screens, and the start and stop animation calls then receive null.
     */
    private var audioRotate: RotateAnimation? = null
    var onProgressListener: OnProgressListener? = null

    private val tag = "AudioInterPreview"

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    /**
     * Inflation attaches the layout to this view first, which is why the two findViewById lookups
     * after it find their children.
     */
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
    fun previewAudio(isEInk: Boolean) {
        if (!isEInk) audioRotate = buildRotateAnimation()
        onProgressListener?.onProgressStart()

    }

    fun release() {
        mediaControllerView.setCurrentTime(0)
        mediaControllerView.changePlayState(false)
    }

    fun onStart() {
        mediaControllerView.start()
    }

    fun onCompletion() {
        stopAudioAnimation(waveImageView, audioRotate)
        mediaControllerView.onCompletion()
    }

    /**
     * Widens the Int position to Long for the controller, e.g. 1500 becomes 1500L.
     */
    fun setCurrentTime(currentTime: Int) {
        mediaControllerView.setCurrentTime(currentTime.toLong())
    }

    fun changePlayState(isPlay: Boolean) {
        mediaControllerView.changePlayState(isPlay)
    }

    fun buildMediaController(
        totalTime: Long,
        interActionListener: OnInterActionListener
    ) {
        mediaControllerView.setTotalTime(totalTime)
        // The listener reads audioRotate each time an action fires, so it uses the animation built
        // by previewAudio even if that call comes after this one.
        mediaControllerView.setOnActionListener(object : MediaControllerView.OnActionListener {
            @Override
            override fun onStartAction() {
                interActionListener.onStartAction()
                startAudioAnimation(waveImageView, audioRotate)
            }

            @Override
            override fun onPauseAction() {
                interActionListener.onPauseAction()
                stopAudioAnimation(waveImageView, audioRotate)
            }

            @Override
            override fun onSeekTo(time: Long) {
                interActionListener.onSeekTo(time)
            }

            @Override
            override fun syncCurrentTime(): Long {
                // No position is read here; this view gets its time only from setCurrentTime.
                return -1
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

        // Ends the loading started in previewAudio, so the progress stays shown until the
        // controller is wired.
        onProgressListener?.onProgressEnd()

    }

    interface OnInterActionListener {
        fun onStartAction()
        fun onPauseAction()
        fun onSeekTo(time: Long)
    }
}
