/*
 * Builds one tall bitmap by stacking a list of images vertically at a fixed width. mergeStem sums
 * the target heights, allocates a white canvas bitmap, then starts one Glide download per image
 * through downloadBitmap. Each download reports back over a shared channel with its list index or
 * null. A coroutine collects one message per image, restores list order and draws them top to
 * bottom. onDestroy releases the canvas, the bitmap, the channel and the job that mergeStem shares
 * with it.
 */
package com.galrizo.book.lib.wrongreform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.StemUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class StemMergeDelegate {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_stem")

    private var job: Job? = null

    /**
     * Created with Channel(), so it has no buffer: every send suspends until the collecting loop
     * in mergeStem receives it.
     */
    private var channel: Channel<BitmapWrapper?> = Channel()

    /**
     * Reused across calls; mergeStem points it at the newly created tempBm each time.
     */
    private var canvas: Canvas? = Canvas()

    private var tempBm: Bitmap? = null

    /**
     * 合并题干图片
     *
     * @param context 上下文
     * @param images 图片列表
     * @param w 要合并的目标宽度
     */
    suspend fun mergeStem(
        context: Context,
        images: List<ImageItem?>?, w: Int
    ): Bitmap? {
        if (images.isNullOrEmpty()) {
            logger.warn("图片列表为空")
            return null
        }
        // Only entries with a non-empty url add height, e.g. heights 300 and 500 at w = 720 give a
        // 720x800 bitmap.
        var targetH = 0
        images.forEach {
            if (it?.url.isNullOrEmpty()) return@forEach
            targetH += StemUtil.getImageH(it, w)
        }
        logger.debug("合并图片，w = $w, h = $targetH")
        // Reached when every entry lacks a url or all computed heights are zero.
        if (targetH <= 0) {
            logger.warn("图片列表为空")
            return null
        }
        val density = context.resources.displayMetrics.densityDpi
        tempBm = Bitmap.createBitmap(w, targetH, Bitmap.Config.RGB_565)
        tempBm?.density = density
        canvas?.apply {
            if (tempBm != null && !tempBm!!.isRecycled) {
                setBitmap(tempBm)
            }
            // 抗锯齿
            drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )
            // RGB_565 has no alpha, so the bitmap is painted white first; slots whose download
            // failed stay white.
            drawRGB(255, 255, 255)
        }
        // The coroutine is joined below, so mergeStem returns only after every image has been
        // received and drawn.
        job = GlobalScope.launch {
            images.forEachIndexed { index, imageItem ->
                val intH = StemUtil.getImageH(imageItem, w)
                downloadBitmap(index, context, imageItem, channel, w, intH)
            }
            logger.info("imageSize = ${images.size}")
            var top = 0f
            val sortList = mutableListOf<BitmapWrapper?>()
            for (i in images.indices) {
                logger.info("repeat")
                // Receives once per list entry, in the order downloads finish, so each
                // downloadBitmap call has to send exactly one value, null included.
                val bitmapWrapper = channel.receive()
                sortList.add(bitmapWrapper)
            }
            // A single result is returned as the downloaded bitmap itself (null if it failed),
            // bypassing the canvas.
            if (sortList.size == 1) {
                tempBm = sortList[0]?.bm
                return@launch
            }
            // Restores list order, since arrival order is arbitrary; null wrappers sort first and
            // are skipped by the draw loop.
            sortList.sortBy { it?.position }
            sortList.forEach { item ->
                val subBm = item?.bm
                if (null != subBm && !subBm.isRecycled) {
                    subBm.density = density
                    // Images are stacked at x = 0: with heights 300 and 500 the second one is
                    // drawn at top = 300.
                    canvas?.drawBitmap(subBm, 0f, top, null)
                    logger.debug("bm top = $top, subBmW = ${subBm.width},subBmH = ${subBm.height}")
                    top += subBm.height
                }
            }
        }
        job?.join()
        return tempBm
    }

    /**
     * Glide callbacks are not suspending, so every result is sent to the channel from a newly
     * launched coroutine.
     */
    private fun downloadBitmap(
        position: Int,
        context: Context,
        imageItem: ImageItem?,
        channel: Channel<BitmapWrapper?>,
        targetW: Int,
        realImgH: Int
    ) {
        if (null == imageItem || TextUtils.isEmpty(imageItem.url)) {
            logger.warn("下载图片失败，图片为空")
            GlobalScope.launch { channel.send(null) }
            return
        }
        logger.info("开始下载题干图片，url = ${imageItem.url}, w = $targetW, h = $realImgH")
        if (imageItem.url!!.endsWith("svg")) {
            Glide.with(context)
                .load(imageItem.url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .downloadOnly(object : CustomTarget<File>() {
                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        GlobalScope.launch(Dispatchers.IO) {

                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                })
            return
        }
        // The URL from CommonUtil is built for targetW, and override decodes to targetW by
        // realImgH, so drawn heights match the heights summed earlier.
        Glide.with(context).asBitmap()
            .load(
                CommonUtil.getImgRealUrl(
                    imageItem.url,
                    targetW
                )
            )
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(targetW, realImgH)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    GlobalScope.launch {
                        // The index travels with the bitmap so mergeStem can put results back in
                        // list order.
                        channel.send(BitmapWrapper(position, resource))
                    }
                }

                // Sending null keeps the number of messages equal to the number of images, so the
                // receive loop can finish.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    GlobalScope.launch {
                        channel.send(null)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Call once the merged bitmap is no longer needed: it recycles tempBm, which is the bitmap
     * mergeStem returned.
     */
    fun onDestroy() {
        canvas = null
        if (tempBm != null && !tempBm!!.isRecycled) {
            tempBm!!.recycle()
        }
        channel.cancel()
        channel.close()
        job?.cancel()
    }

    /**
     * Pairs a downloaded bitmap with its index in the input list.
     */
    private data class BitmapWrapper(val position: Int, val bm: Bitmap?)
}
