/*
 * Builds one tall bitmap by stacking a list of stem images top to bottom at a given width, reusing
 * a webp file in the app cache when one exists for the same image list and width. mergeStem checks
 * that file and sums the heights, then starts a coroutine that asks downloadBitmap to fetch every
 * image through Glide. Every path through downloadBitmap, success or failure, sends one message
 * into the shared channel. The coroutine collects one message per image, restores list order by
 * position, draws onto the shared canvas and saves the result, while onDestroy releases the
 * canvas, bitmap, channel and job.
 */
package com.galrizo.assignment.assignment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.caverock.androidsvg.SVG
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.FileCacheUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.StemUtil
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.Executors

class StemMergeDelegate {

    companion object {
        /**
         * Shared by all instances through the companion; a cached thread pool runs SVG parsing and
         * rendering and the cache file write off the caller's thread.
         */
        val pool: ExecutorCoroutineDispatcher = Executors.newCachedThreadPool().asCoroutineDispatcher()
        private val hexArray =
            arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")
    }

    /**
     * One canvas is reused and pointed at each new merged bitmap with setBitmap; once onDestroy
     * sets it to null, the safe-call draws become no-ops.
     */
    var canvas: Canvas? = Canvas()

    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_stem")

    /**
     * Holds either the bitmap decoded from cache or the newly merged one, and is what mergeStem
     * returns; onDestroy recycles it, so a caller must stop using the returned bitmap after that.
     */
    var tempBm: Bitmap? = null

    private var job: Job? = null

    /**
     * Set when a picture fails to load or render, so the merge returns null and caches nothing.
     */
    @Volatile
    private var loadFailed = false

    /**
     * Created with no capacity, so each send suspends until the merging coroutine receives it;
     * that is why the Glide callbacks, which cannot suspend, wrap every send in a launched
     * coroutine.
     */
    private var channel = Channel<BitmapWrapper?>()

    /**
     * Position carries the image's index in the input list so that results arriving in any order
     * can be put back in sequence.
     */
    data class BitmapWrapper(val position: Int, val bm: Bitmap?)

    /**
     * The cache directory path and the STEM_CACHE segment are joined as they are, and the width is
     * part of the name, so the same list merged at 720 and at 1080 gives two files, such as
     * HASH_720.webp and HASH_1080.webp.
     */
    fun getStemCachePath(context: Context, imgHashCode: String?, w: Int): String? {
        if (imgHashCode.isNullOrEmpty()) return null
        val cacheDir: File = context.cacheDir
        val cachePath = cacheDir.path + FileCacheUtils.STEM_CACHE
        return "$cachePath/${imgHashCode}_$w.webp"
    }

    private fun getHash(images: List<ImageItem?>?): String? {
        if (images == null || images.isEmpty()) {
            return null.apply {
                logger.warn("获取综合题题干图片hash失败，题干列表为空")
            }
        }
        // The key is the MD5 of every url joined end to end, so changing the order of the images
        // gives a different key; a null entry adds the text null to the string.
        var resultStr = ""
        images.forEach {
            resultStr += it?.url
        }
        if (resultStr.isEmpty()) {
            return null.apply {
                logger.warn("获取综合题题干图片hash失败")
            }
        }
        return encrypByMD5(resultStr)
    }

    fun encrypByMD5(originString: String): String? {
        try {
            val bytes: ByteArray = MessageDigest.getInstance("MD5")
                .digest(originString.toByteArray())
            // The hex digits come out lowercase and are uppercased here, so the key is always 32
            // uppercase characters.
            return byteArrayToHex(bytes).uppercase(Locale.ROOT)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    private fun byteArrayToHex(a: ByteArray): String {
        val sb = StringBuffer()
        for (b in a) {
            sb.append(byteToHex(b))
        }
        return sb.toString()
    }

    fun byteToHex(b: Byte): String {
        // Bytes are signed, so negative values are shifted into 0..255 first; for example -1
        // becomes 255, which gives digits 15 and 15, that is ff, and 26 gives 1 and 10, that is
        // 1a.
        val n = b.toInt().let { if (it < 0) it + 256 else it }
        val d1 = n / 16
        val d2 = n % 16
        return hexArray[d1] + hexArray[d2]
    }

    suspend fun mergeStem(
        context: Context,
        images: List<ImageItem?>?,
        w: Int
    ): Bitmap? {
        logger.debug("开始合并图片")
        if (images == null || images.isEmpty()) {
            return null.apply {
                logger.warn("图片列表为空")
            }
        }
        // 创建图片，查看缓存
        val imgHashCode = getHash(images)
        val cachePath = getStemCachePath(context, imgHashCode, w)
        if (!cachePath.isNullOrEmpty()) {
            // A cached file is decoded with the screen density set so it draws at the same size as
            // a newly merged bitmap; if decoding gives null, the merge goes on as though no cache
            // existed.
            tempBm = BitmapFactory.decodeFile(cachePath)?.apply {
                density = context.resources.displayMetrics.densityDpi
            }
            if (tempBm != null && tempBm?.isRecycled == false) {
                return tempBm
            }
        }
        // 算出合并图片的高度
        var h = 0
        // Entries without a url add no height here, so the canvas height is the sum of the
        // estimated heights of the real images only.
        images.forEach {
            if (!it?.url.isNullOrEmpty()) {
                h += StemUtil.getImageH(it, w)
            }
        }
        logger.debug("合并图片，w = $w, h = $h")
        if (h <= 0) {
            return null.apply {
                logger.warn("图片列表为空")
            }
        }
        // 开始合并
        tempBm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565).apply {
            density = context.resources.displayMetrics.densityDpi
        }
        canvas?.apply {
            setBitmap(tempBm)
            drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )
            drawRGB(255, 255, 255)
        }
        // 使用协程，需要一个协程作用域来充当协程容器
        job =
            GlobalScope.launch(
            ) {
                // Every download is started before any result is read, so the fetches run side by
                // side while this coroutine waits on the channel.
                images.forEachIndexed { index, imageItem ->
                    downloadBitmap(
                        index,
                        context,
                        imageItem,
                        channel,
                        w,
                        StemUtil.getImageH(imageItem, w)
                    )
                }
                // 遍历每个子coroutine的channel，并将返回数据保存到集合中
                val list = mutableListOf<BitmapWrapper?>()
                logger.info("imageSize = ${images.size}")
                // Exactly one message is received per list entry, which works because
                // downloadBitmap sends one message on every path; a missing send would leave this
                // loop suspended and mergeStem waiting in join.
                repeat(images.size) {
                    logger.info("repeat")
                    list.add(channel.receive())
                }
                if (loadFailed) return@launch
                list.run {
                    if (size > 1) {
                        // Wrappers with a null key, sent for empty items or failed loads, sort
                        // first; their bitmap is null, so they are skipped when drawing.
                        sortBy {
                            it?.position
                        }
                    }
                }
                // 将子coroutine返回的图片合并到大Bitmap上
                var index = 0f
                // Each image is drawn at the running offset, which then grows by its actual
                // height; with heights 300 and 200 the images land at top 0 and at top 300.
                list.forEach { bitmapWrapper ->
                    bitmapWrapper?.bm?.run {
                        if (!isRecycled) {
                            canvas?.drawBitmap(this, 0f, index, null)
                            logger.debug("bm top = $index, subBmW = $width,subBmH = $height")
                            index += height
                        }
                    }
                }
                // 保存缓存
                withContext(pool) {
                    val savePath = getStemCachePath(context, imgHashCode, w)
                    if (savePath.isNullOrEmpty()) {
                        logger.warn("保存题干缓存失败，路径为null")
                        return@withContext
                    }
                    FileCacheUtils.saveStemBitmap(savePath, tempBm)
                }
            }
        // Waiting on the job makes mergeStem return only after all images are drawn, or after the
        // coroutine ends early because loadFailed was set.
        job?.join()
        if (loadFailed) return null
        return tempBm
    }

    fun downloadBitmap(
        position: Int,
        context: Context,
        imageItem: ImageItem?,
        channel: Channel<BitmapWrapper?>,
        targetW: Int,
        realImgH: Int
    ) {
        // An empty entry still sends a null message so the receive count in mergeStem still
        // matches the list size.
        if (imageItem == null || TextUtils.isEmpty(imageItem.url)) {
            logger.warn("下载图片失败，图片为空")
            GlobalScope.launch {
                channel.send(null)
            }
            return
        }
        logger.info("开始下载题干图片，url = ${imageItem.url}, w = $targetW, h = $realImgH")
        // A url ending in svg is fetched as a raw file with its original data cached, because
        // Glide does not decode it here; the parsing and rendering happen below.
        if (imageItem.url.endsWith("svg")) {
            // SVG的处理
            Glide.with(context)
                .load(imageItem.url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .downloadOnly(object : CustomTarget<File>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadFailed = true
                        logger.warn("下载题干图片失败，url = ${imageItem.url}")
                        GlobalScope.launch {
                            channel.send(null)
                        }
                    }

                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        // Parsing and rendering the SVG run on the shared pool rather than on the
                        // thread that calls the Glide callback.
                        GlobalScope.launch(pool) {
                            var inputStream: FileInputStream? = null
                            var subBm: Bitmap? = null
                            try {
                                // 获取SVG的输入流
                                inputStream = FileInputStream(resource)
                                // 加载SVG
                                val svg: SVG = SVG.getFromInputStream(inputStream)
                                val bm =
                                    Bitmap.createBitmap(targetW, realImgH, Bitmap.Config.ARGB_8888)
                                val subCanvas = Canvas(bm)
                                subCanvas.drawFilter = PaintFlagsDrawFilter(
                                    0,
                                    Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                                )
                                subCanvas.save()
                                // The scale stretches the SVG document to the target box on each
                                // axis separately; a 360 by 180 document drawn into 720 by 300
                                // scales by 2.0 across and about 1.67 down.
                                subCanvas.scale(
                                    targetW.toFloat() / svg.documentWidth,
                                    realImgH.toFloat() / svg.documentHeight
                                )
                                // 将svg渲染到用于绘制的画布上
                                svg.renderToCanvas(subCanvas)
                                subCanvas.restore()
                                subBm = bm
                            } catch (e: Exception) {
                                loadFailed = true
                                logger.warn("SVG处理失败，url = ${imageItem.url}", e)
                            } finally {
                                // 关流
                                inputStream?.close()
                            }
                            // This send is reached after a failure too, with subBm still null, so
                            // the message count in mergeStem stays complete.
                            channel.send(BitmapWrapper(position, subBm))
                        }
                    }
                })
        } else {
            // 普通Bitmap处理
            Glide.with(context).asBitmap()
                .load(CommonUtil.getImgRealUrl(imageItem.url, targetW))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            loadFailed = true
                            logger.warn("下载题干图片失败，url = ${imageItem.url}")
                            GlobalScope.launch {
                                channel.send(null)
                            }
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            GlobalScope.launch {
                                channel.send(BitmapWrapper(position, resource))
                            }
                        }
                    }
                )
        }
    }

    fun onDestroy() {
        // Clearing the canvas before recycling keeps any merge still running from drawing into the
        // recycled bitmap, and cancelling the channel and the job stops pending sends and
        // receives.
        canvas = null
        tempBm?.run {
            if (!isRecycled) {
                recycle()
            }
        }
        tempBm = null
        channel.cancel()
        channel.close()
        job?.cancel()
    }
}
