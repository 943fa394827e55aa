/*
 * Downloads a chat image once per message ID and stores it with a compressed PNG thumbnail next to
 * it, reporting both paths on the main thread. The file name is the hex form of the message ID,
 * and when both files already exist the callback runs at once without a request. Otherwise the
 * download, file write and thumbnail encoding run on the IO scheduler inside map, and any error
 * deletes both files before failFun. The returned Disposable lets the caller cancel pending work.
 */
package com.pelvalix.wdhb.personal.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.pelvalix.lib_base.utils.ABFileUtil
import com.pelvalix.lib_base.utils.ImageUtil
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.config.FileConfig
import com.pelvalix.lib_common.http.api.CommApi
import com.pelvalix.wdhb.personal.http.ChatRetrofit

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

object DownLoadImg {
    fun downLoadImg(messageId: String, url: String, sucFun: (filePath: String, thumbnail: String) -> Unit, failFun: () -> Unit): Disposable {
        val filePath = "${FileConfig.TALK_IMG.getFileDir(CommonApplication.getInstance())}/${stringToHexString(messageId)}"
        val file = File(filePath)

        val thumbnailPath = "$filePath-thumbnail"
        val thumbnailFile = File(thumbnailPath)

        // A cache hit needs both files; if only one exists, the image is fetched again and both
        // are rewritten.
        if (file.exists() && thumbnailFile.exists()) return Flowable.just(true).subscribe { sucFun(filePath, thumbnailPath) }
        val dispatch = ChatRetrofit.getInstance().createService(CommApi::class.java)
                .downLoadFile(url)
                .map {
                    ABFileUtil.writeFile(file, it.byteStream())
                    // The old thumbnail is removed before a new one is built from the freshly
                    // written image.
                    if (thumbnailFile.exists()) thumbnailFile.delete()
                    // The thumbnail is made by decoding the saved file, passing it through
                    // ImageUtil.compressImage and re-encoding it as PNG into memory before
                    // writing.
                    val compressImage = ImageUtil.compressImage(BitmapFactory.decodeFile(filePath), 100)
                    val outPut = ByteArrayOutputStream()
                    compressImage.compress(Bitmap.CompressFormat.PNG, 100, outPut)
                    val inPut = ByteArrayInputStream(outPut.toByteArray())
                    ABFileUtil.writeFile(thumbnailPath, inPut)
                    return@map DLFilePath(filePath = filePath, thumbnailPath = thumbnailPath)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    sucFun(it.filePath, it.thumbnailPath)
                }, {
                    // Deleting partial files here keeps a failed download from counting as a cache
                    // hit on the next call.
                    file.delete()
                    thumbnailFile.delete()
                    failFun()
                })
        return dispatch

    }


    private fun stringToHexString(strPart: String): String {
        var hexString = ""
        for (element in strPart) {
            // Each character becomes its code in hex with no padding or separator, e.g. "ab" gives
            // "61" then "62", so "6162".
            val strHex = Integer.toHexString(element.toInt())    /* 每个字符 */
            hexString += strHex /* 拼接 */
        }
        return hexString
    }


    /**
     * Carries both paths from the worker-thread map step to the main-thread success callback.
     */
    data class DLFilePath(val filePath: String, val thumbnailPath: String)
}
