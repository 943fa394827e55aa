/*
 * Declares the app configuration lookup twice: an Observable call to app_config/list and a suspend
 * call to platform-config/app_config/list, both resolved against the base URL. A null appCode
 * drops app_code from the query, and neither call sends a version query.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.response.ConfigBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * 平台配置信息查询服务接口
 */
interface PlatformConfigController {
    @GET("app_config/list")
    fun loadConfig(
        @Header("apptoken") appToken: String, @Header("Authorization")
        authorization: String, @Query("app_code") appCode: String?
    ):

            Observable<List<ConfigBean>>


    @GET("platform-config/app_config/list")
    suspend fun suspendLoadConfig(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Query("app_code") appCode: String?
    ):
            List<ConfigBean>
}
