/*
 * Streams a file from a URL given per call, without buffering the whole body.
 */
package com.galrizo.book.api.control

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 下载文件地址
 */
interface ApiInterface {

    @Streaming
    @GET
    fun downloadFile(
        @Url fileUrl: String
    ): Call<ResponseBody>
}
