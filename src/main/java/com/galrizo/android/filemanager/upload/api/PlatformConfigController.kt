/*
 * Retrofit interface that fetches the app configuration list for one app code. The app code goes
 * in the query string, and the call uses the same token and authorization headers as the upload
 * calls.
 */
package com.galrizo.android.filemanager.upload.api

import com.galrizo.api.response.ConfigBean
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface PlatformConfigController {

    @GET("platform-config/app_config/list")
    suspend fun suspendLoadConfig(
            @Header("apptoken") appToken: String,
            @Header("Authorization") authorization: String,
            @Query("app_code") appCode: String
    ): List<ConfigBean>

}
