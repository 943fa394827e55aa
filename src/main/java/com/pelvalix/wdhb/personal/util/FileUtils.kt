/*
 * File helpers for the personal module: clearing caches, deleting, copying folders and the
 * database file, and zipping a folder. clearCache relies on delete for each child of the cache
 * folders, so one failure does not stop the rest. The ARouter-provided PersonalProvider is
 * optional; when the route yields nothing of that type, its clearing is skipped.
 */
package com.pelvalix.wdhb.personal.util

import com.alibaba.android.arouter.launcher.ARouter
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.config.FileConfig
import com.pelvalix.lib_common.config.RouterConfig
import com.pelvalix.lib_common.db.AppDataBase
import com.pelvalix.wdhb.personal.http.PersonalProvider

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 文件工具：清除缓存、复制、打包日志
 */
object FileUtils {
    /**
     * Empties the app's caches (downloads, temp files, chat pictures, cached videos) and lets the
     * school-book module clear its own videos. False when a folder could not be emptied.
     */
    fun clearCache(): Boolean {
        val context = CommonApplication.getInstance()
        var result = true
        listOf(FileConfig.DOWNLOAD, FileConfig.TEMP, FileConfig.TALK_IMG, FileConfig.VIDEO_CACHE).forEach {
            // The delete runs before the `&&`, so every file is tried even after a failure, and
            // result stays false once any delete fails. A missing folder makes listFiles return
            // null and is skipped.
            File(it.getFileDir(context)).listFiles()?.forEach { file -> result = delete(file.path) && result }
        }
        // Only the children are removed, so the cacheDir folder itself remains.
        context.cacheDir.listFiles()?.forEach { file -> result = delete(file.path) && result }
        (ARouter.getInstance().build(RouterConfig.BOOL_CLEAR_CACHE).navigation() as? PersonalProvider)?.doCacheClear()
        return result
    }

    /**
     * Deletes a file or a folder with all it holds; true when nothing is left (also when it did
     * not exist).
     */
    fun delete(path: String): Boolean {
        val file = File(path)
        // deleteRecursively returns false if any item could not be removed; items deleted before
        // the failure stay deleted.
        return !file.exists() || file.deleteRecursively()
    }

    /**
     * Copies the folder's content into the target folder (made when missing).
     */
    fun copyFolder(src: String, dst: String): Boolean {
        val from = File(src)
        // Overwrite is on, so existing files in dst are replaced; a src that is not a folder
        // returns false and copies nothing.
        return from.isDirectory && from.copyRecursively(File(dst), true)
    }

    /**
     * Copies the app's open database file into the folder.
     */
    fun copyDb(dir: String): Boolean {
        // Getting the writable database opens it, so its file path is known even on first use.
        val db = File(AppDataBase.getInstance(CommonApplication.getInstance()).openHelper.writableDatabase.path)
        if (!db.exists()) return false
        db.copyTo(File(dir, db.name), true)
        return true
    }

    /**
     * Zips the folder's files (paths relative to the folder) into zipPath.
     */
    fun zip(srcDir: String, zipPath: String): Boolean {
        val root = File(srcDir)
        if (!root.isDirectory) return false
        // Walks the tree top down and writes only files, so empty folders get no entry; for
        // example, srcDir/a/b.txt is stored as a/b.txt. `use` closes the zip stream, which writes
        // its end record.
        ZipOutputStream(File(zipPath).outputStream()).use { out ->
            root.walkTopDown().filter { it.isFile }.forEach { file ->
                out.putNextEntry(ZipEntry(file.relativeTo(root).path))
                // `use` closes each input file after copying, while the zip stream stays open for
                // the next entry.
                FileInputStream(file).use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return true
    }
}
