/*
 * Posts a self-created question to be saved, with the usual credential headers and version, and
 * returns the raw response.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.QuestionCreateVo
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The result is an unparsed ResponseBody inside an Observable. Callers must read or discard it
 * themselves after subscribing.
 */
interface BookQsCreateControl {

    //保存并创建错题

    @POST("api/learning-book/questions")
    fun saveSelfCreateQuestion(@Header("apptoken") appToken: String,
                               @Header("Authorization") authorization: String,
                               @Body questionCreateVO: QuestionCreateVo,
                               @Query("version") version: String
    ): Observable<ResponseBody>
}
