/*
 * Deletes a path recursively; false means some entry could not be removed.
 */
package com.galrizo.book.lib.utils

import java.io.File

object BookDeleteFileUtil {
    /**
     * Deletes the file, or the folder with all it holds.
     */
    fun delete(path: String): Boolean = File(path).deleteRecursively()
}
