/*
 * OkHttp interceptor that reads every non-image response body. It throws an ApiException for any
 * JSON object carrying both code and message keys, and otherwise returns the response rebuilt
 * around the text it has already read.
 */
package com.pelvalix.wdhb.personal.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pelvalix.lib_common.http.exception.ApiException

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

//响应体同时包含 code 和 message 时，直接抛出 ApiException
class Code700Interceptor : Interceptor{
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originRequest  = chain.request()
        val originResponse = chain.proceed(originRequest)
        val contentType = originResponse.header("Content-Type", null)
        // Image responses skip the check, so their binary body is never read as a string.
        if (contentType != null && contentType.contains("image")) {
            return originResponse
        }
        var bodyString = ""
        if (originResponse.body != null){
            // string() consumes the body stream, which is why a fresh body is attached before
            // returning.
            bodyString = originResponse.body!!.string()
            val jsonObject = JSON.parse(bodyString)
            if (jsonObject is JSONObject){
                val keys = jsonObject.keys
                // Any code value triggers the throw; for {"code":5,"message":"failed"} the caller
                // gets ApiException("failed", 5).
                if (keys.contains("code") && keys.contains("message")){
                    val msg = jsonObject.get("message") as String
                    val code = jsonObject.get("code") as Int
                    throw ApiException(msg,code)
                }
            }
        }
        // The content type is always reset to JSON, and a null original body becomes an empty one.
        return originResponse.newBuilder()
            .body(bodyString.toResponseBody("application/json; charset=utf-8".toMediaType()))
            .build()
    }

}
