/*
 * Stateless file helpers. They take the last URL segment as a file name, create a single folder
 * level, check that a file exists with non-zero length, and delete one regular file.
 */
package com.galrizo.materialspreview.utils

import java.io.File

object FileUtils {
    //根据文件Url获取文件名称（包括后缀，如*.pdb）
    fun parseNameFormUrl(url: String): String {
        // For example, "x/docs/a.pdb" gives "a.pdb". With no "/" the index is -1 + 1 = 0, so the
        // whole string is returned, and a trailing "/" gives "".
        return url.substring(url.lastIndexOf("/") + 1)
    }

    //创建文件夹
    fun createFolder(folderPath: String) {
        val folder = File(folderPath)
        if (!folder.exists()) {
            // mkdir creates only the last level of the path.
            folder.mkdir()
        }
    }

    /**
     * The flag is true only when the file exists and its length is above zero. The same File is
     * returned alongside the flag.
     */
    fun isExists(file: File): Pair<Boolean, File> {
        return if (file.exists()) {
            Pair(file.length() > 0, file)
        } else {
            Pair(false, file)
        }
    }

    fun isExists(filePath: String): Boolean {
        if (filePath.isEmpty()) return false
        val file = File(filePath)
        return if (file.exists()) file.length() > 0 else false
    }

    @JvmStatic
    fun deleteFile(filePath: String): Boolean {
        val sm = SecurityManager()
        val file = File(filePath)
        if (!file.exists()) return false
        sm.checkDelete(file.toString())
        // Missing paths and directories return false, so only a regular file reaches delete.
        if (file.isFile) {
            try {
                file.delete()
                return true
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        return false
    }
}
