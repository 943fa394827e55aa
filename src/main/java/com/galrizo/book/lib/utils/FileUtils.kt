/*
 * Path helpers that read a url's file suffix and make sure a file exists. A last segment without a
 * dot gives an empty suffix.
 */
package com.galrizo.book.lib.utils

import java.io.File

object FileUtils {
    /**
     * The suffix of the last path segment of a url, without query: "a/b.pdf?x=1" gives "pdf".
     */
    fun parseSuffix(url: String): String =
        url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")

    /**
     * True when the file is there, or has just been made with its folders.
     */
    fun createOrExistsFile(file: File): Boolean {
        // An existing directory at the path gives false.
        if (file.exists()) return file.isFile
        file.parentFile?.mkdirs()
        return file.createNewFile()
    }
}
