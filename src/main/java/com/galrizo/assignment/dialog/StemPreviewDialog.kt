/*
 * A full-screen, zoomable preview of a question stem image. previewImageItem shows the dialog,
 * merges an ImageItem list into one bitmap on an IO thread, and hands it to setZoomImageView on
 * the main thread. previewBitmap passes a ready bitmap straight in. setZoomImageView rejects
 * oversized bitmaps and sets the zoom limit from the screen width. The minus and plus buttons step
 * the scale by 0.25, and the zoom view's scale callback keeps the button states and percentage
 * label in step.
 */
package com.galrizo.assignment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R
import com.galrizo.assignment.assignment.StemMergeDelegate
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.ScreenInfoUtils
import com.galrizo.assignment.view.ZoomImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * Posted on EventBus as a BusEvent code just before the dialog is shown.
 */
private const val BUS_EVENT_DISPATCH_ENABLE = 5

/**
 * Posted just after the dialog is dismissed, closing the pair opened by BUS_EVENT_DISPATCH_ENABLE.
 */
private const val BUS_EVENT_DISPATCH_DISABLE = 6

/**
 * 题干预览
 */
class StemPreviewDialog(context: Context) : Dialog(
    context,
    R.style.AssignmentDefaultDialog
) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    val stemMergeDelegate = StemMergeDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must come before setContentView, because the window rejects feature
        // requests once content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.assignment_dialog_stem_preivew)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // -1 is MATCH_PARENT for both width and height, so with the transparent background the
        // layout fills the screen.
        window?.setLayout(-1, -1)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
    }

    private fun initView() {

        findViewById<ImageView>(R.id.iv_reduce).setOnClickListener {
            reduce()
        }

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            add()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            close()
        }

        findViewById<ZoomImageView>(R.id.ziv_preview).onScaleSyncListener = (object :
                ZoomImageView.OnScaleSyncListener {
            override fun syncScale(scale: Float) {
                // True when the scale is exactly 1F, the floor that reduce clamps to. The minus
                // button then gets the disabled icon and stops taking clicks.
                val isReduceClickable = scale == 1F

                findViewById<ImageView>(R.id.iv_reduce).setImageResource(
                    if (isReduceClickable) {
                        R.drawable.assignment_ic_stem_narrow_dis
                    } else {
                        R.drawable.assignment_ic_stem_narrow_selector
                    }
                )
                findViewById<ImageView>(R.id.iv_reduce).isClickable = !isReduceClickable


                // The same test against mScaleMax, which setZoomImageView assigns. At that scale
                // the plus button is disabled.
                val isAddClickable = scale == findViewById<ZoomImageView>(R.id.ziv_preview)
                    .mScaleMax

                findViewById<ImageView>(R.id.iv_add).setImageResource(
                    if (isAddClickable) {
                        R.drawable.assignment_ic_stem_enlarge_dis
                    } else {
                        R.drawable.assignment_ic_stem_enlarge_selector
                    }
                )
                findViewById<ImageView>(R.id.iv_add).isClickable = !isAddClickable

                // The percentage is truncated, so a scale of 1.25 shows "125%" and 1.333 shows
                // "133%".
                findViewById<TextView>(R.id.tv_percentage).text =
                    "${((scale) * 100).toInt()}%"

            }
        })

    }

    private fun reduce() {
        // Steps down by 0.25 but never below 1. For example, from 1.1 the result 0.85 is raised to
        // 1.
        var scale = findViewById<ZoomImageView>(R.id.ziv_preview).getScale() - 0.25F
        if (scale < 1) {
            scale = 1F
        }
        findViewById<ZoomImageView>(R.id.ziv_preview).scale(scale)
    }


    private fun add() {
        val scaleNow = findViewById<ZoomImageView>(R.id.ziv_preview).getScale()
        // No upper bound is applied here.
        findViewById<ZoomImageView>(R.id.ziv_preview).scale(scaleNow + 0.25F)
    }

    private fun close() {
        dismiss()
    }

    fun previewImageItem(imageList: ArrayList<ImageItem>, padWidth: Int) {
        // The dialog is shown before the merge starts, so it is already visible while the bitmap
        // is built.
        show()

        GlobalScope.launch(Dispatchers.Main) {
            //合并题干耗时，合并题干放到后台线程，再显示
            val bm = withContext(Dispatchers.IO) {
                // Runs on Dispatchers.IO. A null result shows a failure toast instead of an image.
                stemMergeDelegate.mergeStem(context, imageList, padWidth)
            }
            if (bm == null) {
                AssignmentToast.fail("图片预览失败")
            } else {
                // Back on the main thread, where the zoom view can be updated.
                setZoomImageView(bm)
            }
        }
    }

    fun previewBitmap(bm: Bitmap) {
        show()
        // Comes after show, which calls release on the zoom view, so the image is set after that
        // release.
        setZoomImageView(bm)
    }

    fun setZoomImageView(bm: Bitmap) {
        if (sizeInvalid(bm)) {
            AssignmentToast.fail("图片高度超过4000像素，无法显示")
            return
        }
        // mScaleMax is assigned before setImage. The scale callback compares against it to disable
        // the plus button.
        findViewById<ZoomImageView>(R.id.ziv_preview).mScaleMax = getMaxScale(bm)
        findViewById<ZoomImageView>(R.id.ziv_preview).setImage(bm)
    }

    private fun sizeInvalid(bm: Bitmap): Boolean {
        //校验图片高或者宽是否超过限制，如果超过就提示：图片高度超过4000像素，无法显示
        val canvas = Canvas()
        // Each limit is an eighth of what an unattached Canvas reports, using integer division: a
        // reported 32000 gives 4000. Either side exceeding its limit fails the check.
        val maxHeight = canvas.maximumBitmapHeight / 8
        val maxWidth = canvas.maximumBitmapWidth / 8
        val invalid = bm.width > maxWidth || bm.height > maxHeight
        logger.info("sizeInvalidCheck ${bm.width}x${bm.height} max=${maxWidth}x${maxHeight}")
        return invalid
    }

    /**
     * Fits the bitmap to the screen width. A 1600 px screen and an 800 px bitmap give 2.0, or 1.75
     * when MacUtil.isEink() is true. A bitmap wider than the screen gives a maximum below 1.
     */
    private fun getMaxScale(bm: Bitmap) =
        ScreenInfoUtils.getScreenWidth(context) / bm.width.toFloat() - if (MacUtil.isEink()) {
            0.25F
        } else {
            0F
        }

    override fun show() {
        EventBus.getDefault().post(BusEvent(BUS_EVENT_DISPATCH_ENABLE))
        super.show()
        // release is called after super.show, because findViewById only finds the zoom view once
        // onCreate has set the content on the first show.
        findViewById<ZoomImageView>(R.id.ziv_preview).release()
    }

    override fun dismiss() {
        super.dismiss()
        // Mirrors show in reverse: the zoom view is released first, then the disable event is
        // posted.
        findViewById<ZoomImageView>(R.id.ziv_preview).release()
        EventBus.getDefault().post(BusEvent(BUS_EVENT_DISPATCH_DISABLE))
    }
}
