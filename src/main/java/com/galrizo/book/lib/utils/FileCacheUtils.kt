/*
 * Saves bitmaps to files and picks the compression format from the file suffix.
 */
package com.galrizo.book.lib.utils

import android.graphics.Bitmap
import java.io.File

object FileCacheUtils {
    const val AUX_CACHE = "/aux"

    /**
     * Writes the bitmap to path, in the format its suffix names.
     */
    fun saveStemBitmap(path: String, bitmap: Bitmap?) {
        // A null bitmap writes nothing, and no folder or file is created.
        bitmap ?: return
        val file = File(path)
        file.parentFile?.mkdirs()
        // The suffix check ignores case, so "a.PNG" is PNG. Any other suffix, or none, falls back
        // to WEBP. Quality is 100 in every case.
        val format = when (path.substringAfterLast('.').lowercase()) {
            "png" -> Bitmap.CompressFormat.PNG
            "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG
            else -> @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP
        }
        file.outputStream().use { bitmap.compress(format, 100, it) }
    }
}
