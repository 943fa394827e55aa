/*
 * Builds guide-line backgrounds for handwritten answers and provides small file helpers.
 * getAuxBitmap crops the top-left region of a bundled guide-line asset to a requested size,
 * picking the asset by device type and aux type. getAuxLineBitmap puts a disk cache keyed by
 * width, height and type in front of that crop. mergeAuxLinAndPathBitmap pads the stroke image
 * height, lays the strokes over a matching crop on a white canvas and recycles both inputs.
 * getAlphaImage turns near-white pixels transparent in place, and saveImageToCache writes text or
 * a bitmap after removing any old file.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import com.galrizo.assignment.AssignmentConstants
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * 图片相关的工具类
 */
object HandwritingFileUtils {

    private val logger =
        LoggerFactory.getLogger(LoggerConfig.QUESTION.logName)


    /**
     * Unit height, with one constant for e-ink devices and another for all others; other methods
     * here fall back to it or pad with it.
     */
    fun getDefH(): Int {
        return if (MacUtil.isEink()) {
            AssignmentConstants.UNIT_PAPER_HEIGHT_INK
        } else {
            AssignmentConstants.UNIT_PAPER_HEIGHT_AND
        }
    }


    /**
     * 计算提交的时候辅助线的长度
     */
    fun getAusLineBitmapTotalH(item: AssignmentAnswerBeanWrapper): Int {
        // Takes the largest of three sums: student answer image heights, revise image heights, and
        // padH over getPadWh entries, with null images adding 0. For example, images of 300 and
        // 200 against one revise image of 400 give 500; when all three sums are 0, the default
        // unit height is returned.
        var studentH = 0
        item.studentAnswerImage.forEach {
            studentH =
                studentH.plus(it?.height ?: 0)
        }
        var sh = 0
        item.reviseImages.forEach {
            sh = sh.plus(it?.height ?: 0)
        }
        var shh = 0
        item.getPadWh().entries.forEach { shh = shh.plus(it.value.padH) }
        val max = arrayListOf(studentH, sh, shh).maxOrNull() ?: 0
        return if (max == 0) getDefH() else max
    }

    /**
     * 计算最终辅助线的大小：小于 defH 时取 defH，不能被 defH 整除时再加上一个 defH
     */
    fun checkAuxLineBitmapH(sourceH: Int, defH: Int = 100.toPx()): Int {
        // A height below defH becomes defH, and a height with a remainder gets one whole defH
        // added rather than being rounded to a multiple. With defH 100, 40 gives 100, 250 gives
        // 350 and 300 stays 300. defH must be non-zero because the remainder divides by it.
        return when {
            sourceH < defH -> {
                defH
            }
            sourceH % defH > 0 -> {
                sourceH.plus(defH)
            }
            else -> {
                sourceH
            }
        }
    }

    /**
     * 合并辅助线和 笔画数据
     * @param sourceBitmap 原图 + 笔画信息
     * @return 返回合并后的 bitmap，更新到原。
     */
    fun mergeAuxLinAndPathBitmap(
        context: Context,
        item: AssignmentAnswerBeanWrapper,
        sourceBitmap: Bitmap
    ): Bitmap? {
        if (sourceBitmap.isRecycled) {
            return null
        }
        // The aux crop uses the same padded size as the canvas, so it covers the whole output even
        // when that is taller than the strokes.
        val h = checkAuxLineBitmapH(sourceBitmap.height, getDefH())
        val auxBitmap =
            getAuxBitmap(context, item.auxContent.auxType, sourceBitmap.width, h)
        // When the aux type has no asset or the decode fails, null is returned and the source
        // bitmap is not recycled.
        if (auxBitmap == null) {
            return null
        }

        // RGB_565 has no alpha channel, so the merged image is opaque, with the white fill as its
        // base.
        val newBm = Bitmap.createBitmap(
            sourceBitmap.width, h,
            Bitmap.Config.RGB_565
        ).apply {
            eraseColor(Color.WHITE)
        }
        Canvas(newBm).apply {
            drawBitmap(auxBitmap, 0f, 0f, null)
            // Strokes are drawn last; with the default paint, guide lines show only where the
            // stroke bitmap is transparent. Both inputs are then recycled, so callers must not use
            // sourceBitmap after a non-null result.
            drawBitmap(sourceBitmap, 0f, 0f, null)
        }
        auxBitmap.recycle()
        sourceBitmap.recycle()
        sourceBitmap.recycle()
        return newBm
    }

    /**
     * 去除白色背景，返回透明底色的 Path
     */
    fun getAlphaImage(resourceBm: Bitmap?): Bitmap? {
        // Rewrites every pixel of the given bitmap and returns that same object, so the bitmap
        // must be mutable; setPixel on an immutable bitmap throws IllegalStateException.
        resourceBm?.let { bm ->
            if (bm.isRecycled) {
                return null
            }
            val w = bm.width
            val h = bm.height
            for (i in 0 until h) {
                for (j in 0 until w) {
                    val pix =
                        bm.getPixel(j, i)
                    /*收集像素的RGB的值*/
                    val red: Int = Color.red(pix)
                    val blue: Int =
                        Color.blue(pix)
                    val green: Int =
                        Color.green(pix)
                    val alpha: Int =
                        Color.alpha(pix)
                    var mAlpha: Int =
                        alpha

                    /*如果是白色的时候，就把透明度设置为0,即完全透明*/
                    if (green >= 250 && red >= 250 && blue >= 250) {
                        mAlpha = 0
                    }
                    bm.setPixel(
                        j, i, Color.argb(
                            mAlpha, red, green,
                            blue
                        )
                    )
                }
            }
            return bm
        }
        return null
    }

    /**
     * 获取辅助线的地址
     */
    private fun getAuxLinePath(context: Context, w: Int, h: Int, auxType: Int) =
        "${context.cacheDir.path}${FileCacheUtils.AUX_CACHE}/${w}_${h}_${auxType}.webp"

    /**
     * 获取辅助线的 bitmap 并缓存
     */
    fun getAuxLineBitmap(context: Context, w: Int, h: Int, auxType: Int): Bitmap? {
        // The file name joins width, height and aux type, as in 1080_2000_1.webp, so each size
        // gets its own cached crop.
        val cachePath = getAuxLinePath(context, w, h, auxType)
        var b: Bitmap? = null
        if (File(cachePath).exists()) {
            b =
                BitmapFactory.decodeFile(cachePath)
        }
        if (b != null) {
            return b
        }
        // On a miss, the asset is cropped again and written on the IO dispatcher. The bitmap is
        // returned before the write finishes, so a quick repeat call can decode the asset again.
        b = getAuxBitmap(context, auxType, w, h)
        GlobalScope.launch(Dispatchers.IO) {
            FileCacheUtils.saveStemBitmap(cachePath, b)
        }
        return b
    }

    /**
     * 获取辅助线的 bitmap
     */
    private fun getAuxBitmap(context: Context, auxType: Int, padW: Int, padH: Int): Bitmap? {
        // Only aux types 1 and 2 have assets, and e-ink devices use their own pair of files. Any
        // other type yields an empty name and a null result.
        val auxLinePath = when {
            MacUtil.isEink() -> {
                when (auxType) {
                    1 -> {
                        "assignment_eink_aux_line.webp"
                    }
                    2 -> {
                        "assignment_eink_aux_english.webp"
                    }
                    else -> ""
                }
            }
            else -> {
                when (auxType) {
                    1 -> {
                        "assignment_aux_line.webp"
                    }
                    2 -> {
                        "assignment_aux_english.webp"
                    }
                    else -> ""
                }
            }
        }
        if (TextUtils.isEmpty(auxLinePath)) {
            return null
        }
        // Width and height must both be in 1..5000; sizes outside that range are logged and give
        // null.
        if (padW in 1..5000 && padH <= 5000 && padH > 0) {
            try {
                // Decodes only the padW by padH region in ARGB_8888. use closes the asset stream,
                // the decoder is recycled in finally, and any exception is printed and gives null.
                context.resources.assets.open(auxLinePath).use { inputStream ->
                    val regionDecoder = BitmapRegionDecoder.newInstance(
                        inputStream,
                        false
                    )
                    try {
                        return regionDecoder
                            .decodeRegion(
                                Rect(0, 0, padW, padH),
                                BitmapFactory.Options().apply {
                                    inPreferredConfig = Bitmap.Config.ARGB_8888
                                })
                    } finally {
                        regionDecoder.recycle()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            logger.warn("裁剪辅助线失败，padW = $padW, padH = $padH")
        }
        return null
    }


    /**
     * 缓存 bitmap
     * @param cachePath 缓存地址
     * @param img bitmap 或 字符串内容
     */
    fun saveImageToCache(cachePath: String, img: Any?): String {
        val cacheFile = File(cachePath)
        mkdirsParentFile(cacheFile)
        deleteFile(cacheFile)

        FileOutputStream(cachePath).apply {
            fun closeStream() {
                flush()
                close()
            }

            // A String is written as its bytes, and a Bitmap is compressed at quality 100 in the
            // format taken from the path suffix. Any other type leaves an empty file and still
            // returns the path.
            when (img) {
                is String -> {
                    write(img.toByteArray())
                }
                is Bitmap -> {
                    // A recycled bitmap closes the empty file already created and returns an empty
                    // string instead of the path.
                    if (img.isRecycled) {
                        closeStream()
                        return ""
                    }
                    img.compress(getCompressFormatBySuffix(cachePath), 100, this)
                }
            }
            closeStream()
        }
        return cachePath
    }

    /**
     * 压缩图片的类型
     * @param path 图片地址
     * @return 返回相应的格式
     */
    fun getCompressFormatBySuffix(path: String): Bitmap.CompressFormat {
        // Only all-lowercase or all-uppercase suffixes match, so a file ending in .Webp or .jpg is
        // saved as PNG.
        return when {
            path.endsWith(".png") or path.endsWith(".PNG") -> {
                Bitmap.CompressFormat.PNG
            }
            path.endsWith(".webp") or path.endsWith(".WEBP") -> {
                Bitmap.CompressFormat.WEBP
            }
            else -> {
                Bitmap.CompressFormat.PNG
            }
        }
    }

    /**
     * 创建父目录，防止没有父路径存不了文件。
     */
    fun mkdirsParentFile(file: File) {
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
    }

    fun deleteFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    fun deleteFile(filePath: String) {
        deleteFile(File(filePath))
    }

    fun fileExists(filePath: String): Boolean {
        return File(filePath).exists()
    }
}
