/*
 * Hosts an AudioPreview in a BasePreviewDialog: the view is added hidden to contentLayout, shown
 * when loading ends, and the dialog's progress indicator follows the view's progress callbacks.
 * loadMaterials starts playback of a URL and dismiss frees the player.
 */
package com.galrizo.materialspreview.preview.audio

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.OnProgressListener
import java.io.IOException

class AudioPreviewDialog(context: Context, listener: BasePreviewDialog.OnLifeCycleListener, isEInk: Boolean? = false) : BasePreviewDialog(context, listener, isEInk) {

    private lateinit var audioPreview: AudioPreview

    override fun initChildView() {
        initAudioPreview()
    }

    private fun initAudioPreview() {
        audioPreview = AudioPreview(context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        audioPreview.onProgressListener = object : OnProgressListener {
            override fun onProgressStart() {
                progressShow()
            }

            override fun onProgress(progress: Float) {
                // Float progress is truncated, e.g. 42.9 becomes 42.
                onLoadProgress(progress.toInt())

            }

            override fun onProgressEnd() {
                // Shown here so the preview appears only after preparation finishes or fails, with
                // the progress hidden.
                audioPreview.visibility = View.VISIBLE
                progressHide()
            }
        }

        audioPreview.apply {
            visibility = View.GONE
        }
        contentLayout.addView(audioPreview, params)

    }


    override fun loadMaterials(url: String) {
        // Hides the previous preview until the new source ends loading.
        audioPreview.visibility = View.GONE
        val uri = Uri.parse(url)
        if (uri == null) {
            val msg = context.getString(R.string.audio_link_error)
            toast(msg)
            return
        }
        try {
            // A null isEInk counts as a normal screen, so the rotation is built.
            audioPreview.previewAudio(uri, isEInk ?: false)
        } catch (e: IOException) {
            // An IOException from setDataSource skips onProgressEnd, so the progress is hidden
            // here instead.
            progressHide()
            toast(context.getString(R.string.audio_link_error))
        }
    }

    override fun dismiss() {
        super.dismiss()
        audioPreview.release()
    }

}
