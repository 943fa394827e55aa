/*
 * Paths are built by appending these folder names to the cache dir path, and deleteStemCache
 * removes the stem folder with everything in it.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Cache folders under the app's cache dir: merged stem images and aux-line backgrounds.
 */
object FileCacheUtils {
    const val STEM_CACHE = "/stem"
    const val AUX_CACHE = "/aux"

    /**
     * Writes the bitmap as webp, making the folder first; a null bitmap writes nothing. The file
     * appears whole, as readers look for it while it is written.
     */
    fun saveStemBitmap(path: String, bitmap: Bitmap?) {
        bitmap ?: return
        val file = File(path)
        file.parentFile?.mkdirs()
        // The webp is compressed into a sibling .part file and then renamed onto path.
        val part = File("$path.part")
        FileOutputStream(part).use { bitmap.compress(Bitmap.CompressFormat.WEBP, 100, it) }
        part.renameTo(file)
    }

    fun deleteStemCache(context: Context) {
        File(context.cacheDir.path + STEM_CACHE).deleteRecursively()
    }
}
