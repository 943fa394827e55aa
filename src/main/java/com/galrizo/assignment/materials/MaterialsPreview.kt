/*
 * Opens a preview dialog for study material, picking the dialog by a type string and reusing one
 * dialog per kind, except images, which get a new dialog on each call. Every dialog is given the
 * same toast listener and the same lifecycle listener. On show, that listener posts a bus event to
 * disable handwriting. On dismiss, it posts one to enable handwriting and clears the player's
 * prohibited flag, which preview() set. Office dialogs can ask for a replacement URL through the
 * repository, and image dialogs load through glideCache, reloading at a computed size when a
 * bitmap is too large.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.graphics.Bitmap
import android.view.Window
import android.widget.ImageView
import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.assignment.datasource.StudyMaterialRepository
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.GlideCacheListener
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.ScreenInfoUtils
import com.galrizo.assignment.utils.glideCache
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.listener.OnToastListener
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.OfficePreviewDialog
import com.galrizo.materialspreview.preview.audio.AudioPreviewDialog
import com.galrizo.materialspreview.preview.img.ImagePreviewDialog
import com.galrizo.materialspreview.preview.img.OnLoadImageCallback
import com.galrizo.materialspreview.preview.img.OnLoadImageListener
import com.galrizo.materialspreview.preview.pdf.PDFPreviewDialog
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog
import com.galrizo.materialspreview.utils.dpToPx
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class MaterialsPreview {
    internal val tag = MaterialsPreview::class.java.simpleName
    internal val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    /**
     * Shared by every dialog this class builds, so all preview messages show as normal assignment
     * toasts.
     */
    private val mToastListener = object : OnToastListener {
        override fun onToast(message: String) {
            AssignmentToast.normal(message)
        }
    }

    /**
     * Each of these is built on the first preview of its kind and kept for later calls. The image
     * dialog is the exception, since previewImage replaces it every time.
     */
    private var pdfPreviewDialog: PDFPreviewDialog? = null
    private var officePreviewDialog: OfficePreviewDialog? = null
    private var videoPreviewDialog: VideoPreviewDialog? = null
    private var audioPreviewDialog: AudioPreviewDialog? = null
    private var imagePreviewDialog: ImagePreviewDialog? = null
    /**
     * The dialogs hold onLifeCycleListener, which reads this field only when a callback fires, so
     * a listener set after a dialog is built still gets the later callbacks.
     */
    private var lifeCycleListener: BasePreviewDialog.OnLifeCycleListener? = null

    fun setLifeCycleListener(lifeCycleListener: BasePreviewDialog.OnLifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener
    }

    /**
     * Type strings other than the ones listed open no dialog.
     */
    fun preview(
        context: Context,
        url: String,
        type: String,
        title: String,
        window: Window? = null
    ) {
        // The flag is set before any dialog opens and is cleared only in onDismiss of the shared
        // lifecycle listener.
        APlayer.instance.prohibitedState = true
        when (type) {
            "pdf" -> previewPDF(context, url, type, title)
            "ppt",
            "word",
            "excel"
            -> previewOffice(context, url, type, title)
            "video" -> {
                // Only the video type stops current player playback before its dialog opens.
                APlayer.instance.stopPlay()
                previewVideo(context, url, type, title, window)
            }
            "audio" -> previewAudio(context, url, type, title)
            "image" -> previewImage(context, url, type, title)
        }
    }

    private fun previewOffice(context: Context, url: String, type: String, title: String) {
        if (officePreviewDialog == null) {
            officePreviewDialog = buildOfficeDialog(context)
        }
        officePreviewDialog?.show(url, type, title)
    }

    private fun previewAudio(context: Context, url: String, type: String, title: String) {
        if (audioPreviewDialog == null) {
            audioPreviewDialog = buildAudioDialog(context)
        }
        audioPreviewDialog?.show(url, type, title)
    }

    private fun previewVideo(
        context: Context,
        url: String,
        type: String,
        title: String,
        window: Window? = null
    ) {
        // The window is used only when the dialog is first built, so window arguments on later
        // calls have no effect on the cached dialog.
        if (videoPreviewDialog == null) {
            videoPreviewDialog = buildVideoDialog(context, window)
        }
        videoPreviewDialog?.show(url, type, title)
    }

    private fun previewImage(context: Context, url: String, type: String, title: String) {
        // A fresh dialog, with a fresh load listener capturing this context, is built on every
        // image preview.
        imagePreviewDialog = buildImageDialog(context)
        imagePreviewDialog?.show(url, type, title)
    }

    private fun previewPDF(context: Context, url: String, type: String, title: String) {
        if (pdfPreviewDialog == null) {
            pdfPreviewDialog = buildPDFDialog(context)
        }
        pdfPreviewDialog?.show(url, type, title)
    }

    /**
     * The single listener passed to every dialog, so handwriting and the player flag are handled
     * the same way for all types.
     */
    private val onLifeCycleListener = object : BasePreviewDialog.OnLifeCycleListener {
        override fun onCreated() {
            lifeCycleListener?.onCreated()
        }

        override fun onShowed() {
            // Event 5: a preview has been shown
            EventBus.getDefault()
                .post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
            lifeCycleListener?.onShowed()
        }

        override fun onDismiss() {
            // Event 6: a preview has been dismissed
            EventBus.getDefault()
                .post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
            // Undoes the flag set at the start of preview().
            APlayer.instance.prohibitedState = false
            lifeCycleListener?.onDismiss()
        }

    }

    private fun buildOfficeDialog(context: Context): OfficePreviewDialog {
        return OfficePreviewDialog(context, onLifeCycleListener, MacUtil.isEink()).apply {
            onToastListener = mToastListener
            onResetUrlListener = object : BasePreviewDialog.OnResetUrlListener {
                // Asks the repository for a WPS URL for the given url, doing the work on a new
                // thread and handling the result on the UI thread. The text from string() goes to
                // onSuccess; on error the callback gets onFailed and the stack trace is logged.
                override fun resetUrl(
                    url: String,
                    type: String,
                    callback: BasePreviewDialog.OnResetUrlCallback
                ) {
                    StudyMaterialRepository.getInstance()
                        .getFileWpsUrl(url)
                        .subscribeOn(SchedulerProvider.getInstance().newThread())
                        .observeOn(SchedulerProvider.getInstance().ui())
                        .subscribeBy(
                            onError = {
                                callback.onFailed()
                                logger.error(
                                    tag + " getFileWpsUrl\n" + LoggerConfig.getStackTraceString(
                                        it
                                    )
                                )
                            },
                            onNext = {
                                callback.onSuccess(it.string())
                            }
                        )
                }
            }
        }
    }

    private fun buildPDFDialog(context: Context): PDFPreviewDialog {
        return PDFPreviewDialog(context, onLifeCycleListener, MacUtil.isEink()).apply {
            onToastListener = mToastListener
        }
    }

    private fun buildVideoDialog(context: Context, window: Window? = null): VideoPreviewDialog {
        return VideoPreviewDialog(context, onLifeCycleListener, MacUtil.isEink(), window).apply {
            onToastListener = mToastListener
        }
    }

    private fun buildAudioDialog(context: Context): AudioPreviewDialog {
        return AudioPreviewDialog(context, onLifeCycleListener, MacUtil.isEink()).apply {
            onToastListener = mToastListener
        }
    }

    private fun buildImageDialog(context: Context): ImagePreviewDialog {
        val dialog = ImagePreviewDialog(context, onLifeCycleListener, MacUtil.isEink()).apply {
            onToastListener = mToastListener
        }
        // The width limit in pixels. For example, a 1920 px screen at density 2 gives 1920 − 440 =
        // 1480.
        val maxWidth = ScreenInfoUtils.getScreenWidth(context) - 220.dpToPx()
        // The height limit in pixels.
        val inkMaxSize = 4096f

        // Sizes the view to the bitmap's own pixel dimensions before setting it, then reports
        // success to the dialog.
        fun setBitmap(iv: ImageView, bitmap: Bitmap, callback: OnLoadImageCallback) {
            iv.layoutParams.apply {
                width = bitmap.width
                height = bitmap.height
            }
            iv.setImageBitmap(bitmap)
            callback.onLoadSuccess()
        }

        // Scales to maxWidth, then shrinks further if the height reaches inkMaxSize
        fun getRealWH(bitmap: Bitmap): IntArray {
            // Worked example with maxWidth 1480 and a 2960×10000 bitmap: s = 0.5, rw = 1480, rh =
            // 5000. Since 5000 ≥ 4096, ks ≈ 0.8192, so rw ≈ 1212.4 and rh = 4096, giving [1212,
            // 4096]. A bitmap narrower than maxWidth gets s > 1 and is scaled up to maxWidth.
            val s = maxWidth.toFloat() / bitmap.width
            var rw = maxWidth.toFloat()
            var rh = bitmap.height * s
            // This branch is taken when rh is equal to or above the limit.
            if (!(rh < inkMaxSize)) {
                val ks = inkMaxSize / rh
                rw *= ks
                rh = inkMaxSize
            }
            // toInt truncates toward zero, so the sizes never round above the computed values.
            return intArrayOf(rw.toInt(), rh.toInt())
        }

        fun loadImage(
            iv: ImageView,
            url: String,
            callback: OnLoadImageCallback,
            wh: IntArray? = null
        ) {
            // wh is null on the first load and holds the getRealWH size on a reload.
            glideCache(
                context,
                url,
                object : GlideCacheListener {
                    override fun onCacheSuccess(bitmap: Bitmap) {
                        // A bitmap is accepted only when it is within both limits. A reloaded
                        // bitmap passes through this same check again.
                        if (bitmap.width <= maxWidth && bitmap.height <= inkMaxSize) {
                            setBitmap(iv, bitmap, callback)
                        } else {
                            // Reload at a size that fits the limits
                            loadImage(iv, url, callback, getRealWH(bitmap))
                        }
                    }

                    override fun onCacheFailed() {
                        // Any cache failure is reported straight to the dialog's callback, with no
                        // retry here.
                        callback.onLoadFailed()
                    }
                },
                intArray = wh
            )
        }

        // The dialog starts each load through this listener without a target size, so the first
        // fetch is always at glideCache's default size.
        dialog.onLoadImageListener = object : OnLoadImageListener {
            override fun onLoad(iv: ImageView, url: String, callback: OnLoadImageCallback) {
                loadImage(iv, url, callback)
            }
        }
        return dialog
    }

}
