package com.galrizo.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 获取同步时间
 */
public interface UtilsController {
	/**
	 * 异步获取服务器时间
	 */
	@GET("api/utils/now-time")
	Observable<Long> nowTime(@Header("apptoken") String apptoken,
	                         @Header("Authorization") String authorization,
	                         @Query("version") String version);

}
