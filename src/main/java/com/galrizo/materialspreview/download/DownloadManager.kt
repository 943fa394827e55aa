/*
 * Downloads a URL into a local file with OkHttp, resuming from a byte offset, and checks a
 * finished file against the server's reported size. download runs on an IO coroutine, asks for a
 * byte range, appends the body to the file and reports start, progress, completion or error
 * through OnDownloadListener. getFileSize issues a plain request and reports the body length, or
 * -1, on the main thread. checkDownloadComplete builds on getFileSize and compares that length
 * with the local file's length.
 */
package com.galrizo.materialspreview.download

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request

class DownloadManager {

    /**
     * Holds the listener from the most recent download call; callbacks read this field when they
     * fire, not the argument.
     */
    private var listener: OnDownloadListener? = null

    /**
     * Buffer size in bytes, so onLoading fires at most once per 512 bytes read.
     */
    private val downloadCache = 512

    private val mClient = okhttp3.OkHttpClient.Builder()
        .connectTimeout(20_000L, TimeUnit.MILLISECONDS)
        .readTimeout(20_000L, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Asks for a byte range; for example progress 1024 and total 4095 gives the header
     * "bytes=1024-4095".
     */
    fun buildRequest(url: String, progress: Long, total: Long): Request {
        return Request.Builder()
            .addHeader( "RANGE", "bytes=$progress-$total")
            .url(url)
            .build()
    }

    fun download(
        info: DownloadInfo,
        l: OnDownloadListener? = null
    ) {
        listener = l
        GlobalScope.launch(Dispatchers.IO) {
            Log.i("M_P", "DownloadManager#download info $info")
            val request = buildRequest(info.url, info.progress, info.total)
            val call = mClient.newCall(request)
            // Unlike the other callbacks, this one runs on the IO thread, before the call
            // executes.
            listener?.onStart(info, call)
            val downloadFile = File(info.filePath)

            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            var failed = false
            try {
                val response = call.execute()
                // A resume (progress above zero) needs a 206 Partial Content reply; a 200 would
                // resend the whole file and the append below would duplicate its start.
                if (!response.isSuccessful || (info.progress > 0 && response.code != 206)) {
                    response.close()
                    throw IOException("Unexpected response code ${response.code}")
                }
                inputStream = response.body!!.byteStream()
                // Append mode keeps the bytes already on disk, so a range starting at progress
                // continues the same file.
                outputStream = FileOutputStream(downloadFile, true)

                var len: Int
                val buff = ByteArray(downloadCache)
                while (inputStream.read(buff).also{ len = it } != -1) {
                    outputStream.write(buff, 0, len)
                    // Mutates the caller's DownloadInfo, so after an error progress shows where a
                    // later resume can start.
                    info.progress += len
                    withContext(Dispatchers.Main) {
                        listener?.onLoading(info)
                    }
                }
                outputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
                withContext(Dispatchers.Main) {
                    listener?.onError(info, e)
                }
            } finally {
                DownloadIO.closeAll(inputStream, outputStream)
            }
            // Runs only when the try did not fail, so onError is never followed by
            // onComplete.
            if (!failed) {
                withContext(Dispatchers.Main) {
                    listener?.onComplete(info)
                }
            }
        }
    }

    fun getFileSize(url: String, l: OnFileSizeListener) {
        Log.i("M_P", "DownloadManager#getFileSize url $url")
        val request = Request.Builder().url(url).build()
        GlobalScope.launch(Dispatchers.IO) {
            var fileSize = -1L
            try {
                val response = mClient.newCall(request).execute()
                if (response.isSuccessful) {
                    // OkHttp reports -1 for an unknown length, and zero is mapped to -1 below, so
                    // the callback can get -1 even on a successful response.
                    val length = response.body?.contentLength() ?: 0L
                    response.close()
                    if (length != 0L) {
                        fileSize = length
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                l.onFileSize(fileSize)
            }
        }
    }

    /**
     * success is false when the size is not positive; otherwise complete is true only when the
     * file length equals the server's size exactly.
     */
    fun checkDownloadComplete(url: String, file: File, l: OnCompleteCheckListener) {
        Log.i("M_P", "DownloadManager#checkDownloadComplete url $url")
        getFileSize(url, object : OnFileSizeListener {
            override fun onFileSize(size: Long) {
                if (size > 0) {
                    val isComplete = file.length() == size
                    l.onCompleteCheck(true, isComplete, "判断下载文件完整")
                } else {
                    l.onCompleteCheck(false, false, "判断下载文件完整性出错：网络错误")
                }
            }
        })
    }

    interface OnDownloadListener {
        fun onStart(info: DownloadInfo, call: Call)
        fun onLoading(info: DownloadInfo)
        fun onComplete(info: DownloadInfo)
        fun onError(info: DownloadInfo, exception: Exception)
    }

    interface OnFileSizeListener {
        fun onFileSize(size: Long)
    }

    interface OnCompleteCheckListener {
        fun onCompleteCheck(success: Boolean, complete: Boolean, msg: String)
    }

}
