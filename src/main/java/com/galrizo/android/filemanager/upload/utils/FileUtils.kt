/*
 * File helpers built on java.io.File: extension parsing, existence and size checks, and recreating
 * a file, where createFileByDeleteOldFile relies on createOrExistsDir to prepare the parent
 * directory.
 */
package com.galrizo.android.filemanager.upload.utils

import java.io.File
import java.io.IOException

object FileUtils {
    private const val FILE_EXTENSION_SEPARATOR = "."
    fun getFileExtension(filePath: String?): String? {
        // Null or whitespace-only paths come back unchanged; otherwise the text after the last dot
        // is returned, e.g. "a/b.tar.gz" gives "gz", and a path with no dot gives "".
        if (filePath == null || filePath.trim { it <= ' ' }.isEmpty()) return filePath
        var extension = ""
        val lastPoi: Int =
            filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR)
        if (lastPoi == -1)
            return extension
        extension = filePath.substring(lastPoi + 1)
        return extension
    }


    /**
     * 创建文件 如果重复会删除
     */
    fun createFileByDeleteOldFile(file: File?): Boolean {
        if (file == null) return false
        // 文件存在并且删除失败返回false
        if (file.exists() && !file.delete()) return false
        // 创建目录失败返回false
        if (!createOrExistsDir(file.parentFile)) return false
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
     */
    fun createOrExistsDir(file: File?): Boolean {
        // An existing regular file at this path counts as failure rather than as a directory.
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }


    fun isFileExist(filePath: String?): Boolean {
        if (filePath == null || filePath.trim { it <= ' ' }.isEmpty()) return false
        val file =
            File(filePath)
        return file.exists() && file.isFile
    }

    // 获取文件大小（单位：字节）
    fun getFileSize(filename:String): Long {
        val file = File(filename)

        if (file.exists() && file.isFile) {
            return file.length()
        } else {
            println("文件不存在")
            return -1L
        }
    }

}
