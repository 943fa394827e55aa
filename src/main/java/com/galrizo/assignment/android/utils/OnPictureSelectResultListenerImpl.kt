/*
 * Handles the image picker's activity result by copying the first selected image into an
 * "assignmentPics/" folder beside the Pictures directory in its path, then reporting the new path
 * through the callback. The copy runs on the IO dispatcher inside a GlobalScope coroutine started
 * on Main, so the callback and the cleanup after it run on the main thread. On success it clears
 * the listener held by PictureSelectUtil, deletes the source file and removes matching MediaStore
 * rows for the new path. An empty selection or a failed copy calls onPictureFailure instead.
 */
package com.galrizo.assignment.android.utils

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.galrizo.materialspreview.utils.FileUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnPictureSelectResultListenerImpl(
    private val context: Context,
    private var callback: OnPictureSelectResultListenerImplCallback
) : OnPictureSelectResultListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any request code other than CHOOSE_REQUEST is ignored, and neither callback method is
        // called.
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // 结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null && selectList.isNotEmpty()) {
                    // Only the first entry is used. picturePathGet prefers the compressed path,
                    // then the cropped path, then the original.
                    val filePath = picturePathGet(selectList[0])
                    Log.d("PS", "OnPictureSelectResultListenerImpl oldPath $filePath")
                    GlobalScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            val oldFile = File(filePath)
                            var rootDir =
                                filePath.substring(0, filePath.lastIndexOf(Environment.DIRECTORY_PICTURES))
                            Log.d("PS", "OnPictureSelectResultListenerImpl rootDir $rootDir")
                            rootDir += "assignmentPics/"
                            val newFilePath = rootDir + FileUtils.parseNameFormUrl(filePath)
                            // The withContext block returns this pair, holding the copy result and
                            // the target path, to the Main-dispatcher code below.
                            Pair(copyFile(oldFile, rootDir, newFilePath), newFilePath)
                        }.apply {
                            if (this.first) {
                                Log.d(
                                    "PS",
                                    "OnPictureSelectResultListenerImpl newPath ${this.second}"
                                )
                                // The callback gets the path before the source is deleted and
                                // before MediaStore is touched.
                                callback.onPictureSuccess(this.second)
                                // The stored listener is dropped only on success. On failure it
                                // stays in PictureSelectUtil.
                                PictureSelectUtil.instance.clear()
                                //删除老图片
                                FileUtils.deleteFile(filePath)
                                //更新相册
                                updateFileFromDatabase(context, this.second)
                            } else {
                                callback.onPictureFailure()
                            }
                        }
                    }
                } else {
                    callback.onPictureFailure()
                }
            }
            else -> {

            }
        }
    }

    /**
     * The LIKE pattern with a trailing % removes every MediaStore image row whose DATA begins with
     * the given path. Any exception is printed and ignored, so this step never reports failure to
     * the caller.
     */
    private fun updateFileFromDatabase(context: Context, filepath: String) {
        try {
            val delCount = context.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + " like ?", arrayOf("$filepath%")
            )
            if (delCount > 0) {
                Log.e("媒体库更新成功：", filepath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when the source exists, is a regular file, is readable and is copied to
     * the end. If the check fails, or any exception is thrown, it returns false.
     */
    private fun copyFile(oldFile: File, newFileDir: String, newFilePath: String): Boolean {
        try {
            var result = false
            if (oldFile.exists() && oldFile.isFile && oldFile.canRead()) {
                // The target folder is created first so that opening the FileOutputStream on the
                // new path has a directory to write into.
                FileUtils.createFolder(newFileDir)
                var fs = FileInputStream(oldFile)
                var fos = FileOutputStream(newFilePath)
                var byteArray = ByteArray(1024)
                var c = 0
                // apply stores each read count in c before it is compared with -1. Then only the
                // bytes actually read, up to 1024, are written.
                while (fs.read(byteArray).apply { c = this } != -1) {
                    fos.write(byteArray, 0, c)
                }
                fs.close()
                fos.flush()
                fos.close()
                result = true
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

}
