/*
 * Supports handwriting pages: it writes strings or bitmaps to a cache path, runs simple file
 * checks and builds ruled-line backgrounds cropped from packaged assets. Each background comes
 * from getAuxBitmap, which decodes only the top-left padW×padH region of an asset. The type-based
 * getAuxLineBitmap first tries a decoded copy under the cache directory. On a miss it crops the
 * asset and writes the result back on a background IO coroutine.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import com.galrizo.book.lib.config.LoggerConfig
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OperatePathManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

object HandwritingFileUtils {
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)


    /**
     * Strings are written as UTF-8 bytes and bitmaps as PNG, where the quality value has no
     * effect; any other type leaves an empty file. The path comes back unchanged.
     */
    fun saveImageToCache(
        cachePath:String,img: Any /*String or Bitmap*/
    ): String? {
        val fos = FileOutputStream(cachePath)
        if (img is String) {
            fos.write(img.toByteArray())
        } else if (img is Bitmap) {
            img.compress(Bitmap.CompressFormat.PNG, 100, fos) // 保存文件
        }
        fos.flush()
        fos.close()
        return cachePath
    }

    /**
     * The result of delete() is ignored, so a failed delete is silent.
     */
    fun deleteFile( filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
    }

    fun fileExists(
        filePath:String
    ): Boolean {
        return File(filePath).exists()
    }


    /**
     * Drawing the crop onto a white-filled opaque RGB_565 bitmap turns transparent areas white;
     * the !! throws when the crop is null.
     */
    fun getAuxLineBitmap(context: Context, w: Int, h: Int,name:String): Bitmap {
        val auxBitmap = getAuxBitmap(context, name, w, h)
        val bitmap = Bitmap.createBitmap(auxBitmap!!.width,auxBitmap.height,Bitmap.Config.RGB_565)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(auxBitmap, 0f, 0f, null)
        return bitmap
    }

    /**
     * 检查辅助线高度
     */
    fun checkAuxLineBitmapH(sourceH: Int, defH: Int = 100.toPx()): Int {
        // With defH 100, 50 becomes 100, 300 stays 300, and 250 becomes 350 because a whole defH
        // is added rather than rounding up.
        return when {
            sourceH < defH -> defH
            sourceH % defH > 0 -> {
                sourceH + defH
            }
            else -> sourceH
        }
    }

    /**
     * On a cache miss the crop is returned at once while the save runs on Dispatchers.IO, so a
     * repeat call before the write ends crops again; a failed crop returns null.
     */
    fun getAuxLineBitmap(context: Context, w: Int, h: Int, auxType: Int): Bitmap? {
        val auxLinePath = getAuxLinePath(context, w, h, auxType)
        if (File(auxLinePath).exists()) {
            BitmapFactory.decodeFile(auxLinePath)?.let {
                return it
            }
        }

        val auxBitmap = getAuxBitmap(context, auxType, w, h)

        GlobalScope.launch(Dispatchers.IO) {
            FileCacheUtils.saveStemBitmap(auxLinePath, auxBitmap)
        }
        return auxBitmap
    }


    private fun getAuxLinePath(context: Context, w: Int, h: Int, auxType: Int): String {
        // Size and type form the key, e.g. w 1200, h 1600, type 1 gives 1200_1600_1.webp.
        return "${context.cacheDir.path}${FileCacheUtils.AUX_CACHE}/${w}_${h}_${auxType}.webp"
    }

    /**
     * 裁剪辅助线
     * padW、padH 为待裁剪的宽高
     */
    private fun getAuxBitmap(context: Context, auxType: Int, padW: Int, padH: Int): Bitmap? {
        var fileName = ""
        // The e-ink check picks the asset set; types other than 1 and 2 return null.
        if(MacUtil.isEink()){
            fileName =  when (auxType) {
                1  -> "book_eink_aux_line.webp"
                2 -> "book_eink_aux_english.webp"
                else -> return null
            }
        } else {
            fileName =  when (auxType) {
                1  -> "book_aux_line.webp"
                2 -> "book_aux_english.webp"
                else -> return null
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            return null
        }

        // Sizes outside 1–3000 wide or 1–4000 tall are logged and rejected before decoding.
        if (padW <= 0 || padH <= 0 || padW > 3000 || padH > 4000) {
            logger.warn("裁剪辅助线失败，padW = $padW, padH = $padH")
            return null
        }
        try {
            // The stream is closed by use and the decoder is recycled in finally on every path;
            // any exception yields null.
            context.resources.assets.open(fileName).use { inputStream ->
                val regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false)
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888 // 要解析的图片格式
                try {
                    return regionDecoder.decodeRegion(Rect(0, 0, padW, padH), options)
                } finally {
                    regionDecoder.recycle()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike the type-based version, this has no size limits and catches only IOException, so
     * other decode errors reach the caller.
     */
    private fun getAuxBitmap(context: Context, name:String, padW: Int, padH: Int): Bitmap? {
        if (TextUtils.isEmpty(name)) {
            return null
        }
        try {
            context.resources.assets.open(name).use { inputStream ->
                val regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false)
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888 // 要解析的图片格式
                try {
                    return regionDecoder.decodeRegion(Rect(0, 0, padW, padH), options)
                } finally {
                    regionDecoder.recycle()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * A list counts as empty when, after passing through a manager with clear actions disabled, no
     * containerPath entries remain.
     */
    fun pathIsEmpty(path: ArrayList<SignaturePath>?):Boolean{
        if(path.isNullOrEmpty()){
            return true
        }

        val pathManager = OperatePathManager.createPathManager(path)
        pathManager.setPaths(path,PadConfig.Builder()
                .setNeedClearAction(false)
                .build())

        return (pathManager.containerPath == null || pathManager.containerPath.isEmpty())

    }
}
