/*
 * Shows an audio preview inside the base preview dialog and passes playback events on to it. The
 * base dialog calls initChildView, which builds an AudioInterPreview that fills the content
 * layout. loadMaterials then hides the progress indicator, makes the preview visible and starts
 * it. Callers then drive the playback UI through the forwarding methods, and dismissing the dialog
 * releases the preview.
 */
package com.galrizo.materialspreview.preview.audio

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galrizo.materialspreview.preview.BasePreviewDialog

class AudioPreviewInterDialog(
    context: Context,
    listener: BasePreviewDialog.OnLifeCycleListener,
    isEInk: Boolean? = false
) :
    BasePreviewDialog(context, listener, isEInk) {

    /**
     * Assigned only in initAudioInterPreview, and every forwarding method reads it, so those
     * methods throw if called before initChildView.
     */
    lateinit var audioInterPreview: AudioInterPreview

    override fun initChildView() {
        Log.i("M_P", "AudioPreviewInterDialog#initView")
        zoomBtn.visibility = View.VISIBLE
        // The zoom button closes the dialog, and through the dismiss override this also releases
        // the audio preview.
        zoomBtn.setOnClickListener { dismiss() }
        initAudioInterPreview()
    }

    private fun initAudioInterPreview() {
        Log.i("M_P", "AudioPreviewInterDialog#initAudioInterPreview")
        audioInterPreview = AudioInterPreview(context)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentLayout.addView(audioInterPreview, layoutParams)
    }

    override fun loadMaterials(url: String) {
        progressHide()
        audioInterPreview.visibility = View.VISIBLE
        Uri.parse(url) ?: run {
            toast("音频链接异常")
            return
        }
        // The nullable isEInk is compared with true, so a null value is treated as false.
        audioInterPreview.previewAudio(isEInk == true)
    }

    fun release() {
        audioInterPreview.release()
    }

    fun onStartPlay() {
        audioInterPreview.onStart()
    }

    fun onCompletion() {
        audioInterPreview.onCompletion()
    }

    fun setCurrentTime(currentTime: Int) {
        audioInterPreview.setCurrentTime(currentTime)
    }

    fun changePlayState(isPlay: Boolean) {
        audioInterPreview.changePlayState(isPlay)
    }

    fun buildMediaController(
        totalTime: Long,
        interActionListener: AudioInterPreview.OnInterActionListener
    ) {
        audioInterPreview.buildMediaController(totalTime, interActionListener)
    }

    /**
     * Reading the controller's thumb state may throw, so any exception is printed and reported as
     * false, meaning the user is not pressing the thumb.
     */
    fun isUserPressThumb(): Boolean = try {
        audioInterPreview.mediaControllerView.isUserPressThumb
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    override fun dismiss() {
        super.dismiss()
        // The preview is released after the base dismiss has run, so any dismissal also frees the
        // audio preview.
        release()
    }
}
