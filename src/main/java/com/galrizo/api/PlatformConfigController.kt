/*
 * Loads the app configuration list for an app_code. Neither call sends a version query.
 */
package com.galrizo.api

import com.galrizo.api.response.ConfigBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The RxJava call resolves app_config/list against the base URL, while the suspend call resolves
 * platform-config/app_config/list, so the two can reach different resources.
 */
interface PlatformConfigController {
    /**
     * 动态加载配置
     */
    @GET("app_config/list")
    fun loadConfig(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Query("app_code") appCode: String?
    ): Observable<List<ConfigBean>>

    /**
     * 动态加载配置
     */
    @GET("platform-config/app_config/list")
    suspend fun suspendLoadConfig(
        @Header("apptoken") apptoken: String?,
        @Header("Authorization") authorization: String?,
        @Query("app_code") appCode: String?
    ): List<ConfigBean>
}
