/*
 * Downloads a URL into a local file through a Retrofit ApiInterface call and reports start,
 * percent progress, success and failure to an optional DownloadListener. downloadFile runs the
 * blocking request and the disk writes on Dispatchers.IO, copying the response body to the file in
 * 1024-byte chunks. Each Call stays in jobList from its creation until its finally block. cancel
 * sets the listener to null and empties that list, so the old listener gets no further callbacks.
 */
package com.galrizo.book.lib.utils

import com.galrizo.book.api.control.ApiInterface
import com.galrizo.net.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadConfig(
    coroutinesRetrofit: RetrofitClient
    , private var downloadListener: DownloadListener?
) {

    /**
     * The service is created once for each instance from the RetrofitClient passed in.
     */
    private val api: ApiInterface = coroutinesRetrofit.createService(ApiInterface::class.java)

    private val jobList = mutableListOf<Call<ResponseBody>>()

    fun cancel() {
        downloadListener = null
        jobList.clear()
    }

    /**
     * 下载文件至 本地，
     */
    suspend fun downloadFile(url: String, localDir: String, localFileName: String) {
        withContext(Dispatchers.IO) {
            File(localDir, localFileName).apply {
                // An existing regular file is treated as already downloaded and is reported as a
                // success without any request, so onStart is not called.
                if (exists() && isFile || !FileUtils.createOrExistsFile(this)) {//文件已存在，下载完成
                    downloadListener?.onSuccess(absolutePath)
                } else {//文件不存在，下载开始
                    // The call is added to jobList before execute, so cancel can see it while the
                    // request is in flight.
                    val call = api.downloadFile(url).apply {
                        jobList.add(this)
                    }
                    var inputStream: InputStream? = null
                    try {
                        // execute blocks the IO thread until a response arrives, and only then is
                        // onStart fired.
                        val body = call.execute()
                        downloadListener?.onStart()
                        inputStream = body.body()?.byteStream()
                        FileOutputStream(this).use { fileOutputStream ->
                            val fileReader = ByteArray(1024)

                            var fileSizeDownloaded = 0L
                            // OkHttp reports an unknown length as -1, and a missing body gives 0.
                            val fileSize = body.body()?.contentLength() ?: 0L
                            var read = 0
                            while (true) {
                                if (inputStream != null) {
                                    read = inputStream.read(fileReader)
                                    if (read == -1) {
                                        // Without a content length (-1) the end of the stream
                                        // is the end of the file.
                                        if (fileSize < 0) downloadListener?.onSuccess(absolutePath)
                                        break
                                    }
                                }
                                fileOutputStream.write(fileReader, 0, read)
                                fileSizeDownloaded += read


                                // Percent is computed by multiplying before dividing, so integer
                                // division does not floor it to 0: 2048 of 4096 bytes gives 204800
                                // / 4096 = 50. An unknown length (-1) reports no progress.
                                if (fileSize >= 0) downloadListener?.onProgress(
                                    (fileSizeDownloaded.times(100).div(fileSize).toInt())
                                )
                                // Success fires when the integer percent reaches exactly 100. For
                                // example, 4096 of 4096 bytes gives 100, while 4095 gives 409500 /
                                // 4096 = 99.
                                if (fileSizeDownloaded.times(100).div(fileSize).toInt() == 100) {
                                    downloadListener?.onSuccess(absolutePath)
                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The partial file is deleted. Otherwise the existence check above would
                        // report it as complete on the next call.
                        delete()
                        downloadListener?.onFailure(e)
                    } finally {
                        // The call is removed whether the download succeeded or failed.
                        jobList.remove(call)
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
            }

        }
    }
}
