/*
 * Declares the Retrofit endpoints shared across the app: login and password change, user, class,
 * teaching and server lookups, device bind checks, upgrade info, message polling, file download
 * and remote config. Paths are relative to the base URL the Retrofit instance is built with. Most
 * calls return an RxJava Flowable of a BaseResponse wrapper; the two config loaders take a full
 * URL and return bare lists, and loginSync returns a Call for blocking use.
 */
package com.pelvalix.lib_common.http.api;

import com.pelvalix.lib_common.bean.CheckUpdateBean;
import com.pelvalix.lib_common.bean.ConfigBean;
import com.pelvalix.lib_common.bean.repond.ClassServerBean;
import com.pelvalix.lib_common.bean.repond.TeachingInfo;
import com.pelvalix.lib_common.bean.repond.UserLoginInfoBean;
import com.pelvalix.lib_common.bean.request.UserLoginBodyBean;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.db.ClassInfo;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.lib_common.db.UserInfo;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommApi {
    /**
     * Interface fields are implicitly static final, so AppConfig.getBaseUrl() is read once, when
     * the interface is first initialized; a later change to the configured URL does not update
     * HOST.
     */
    String HOST = AppConfig.getBaseUrl();

    @Streaming
    @GET
    Flowable<ResponseBody> downLoadFile(@Url String fileUrl);

    @GET("api/User/IsYuHengUser")
    Flowable<BaseResponse<Boolean>> isYuHengUser(@Query("userId") Integer userId);

    @GET("api/Public/LoadServerInfoList")
    Flowable<BaseResponse<List<ClassServerBean>>> getClassServer(@Query("classId") Integer classId);

    @POST("api/SoftwareUpgrade/GetSoftwareUpgradeInfo")
    Flowable<BaseResponse<CheckUpdateBean>> getUpdateInfo(@Body RequestBody requestBody);

    @GET("api/Student/GetTeachingsByUserId")
    Flowable<BaseResponse<List<TeachingInfo>>> getTeachings(@Query("userId") Integer userId);

    /**
     * Sent as POST with the user id only in the query string and no request body.
     */
    @POST("api/Class/LoadListByUser")
    Flowable<BaseResponse<List<ClassInfo>>> getClassInfo(@Query("userId") Integer userId);

    @FormUrlEncoded
    @PUT("api/UserPassword/ChangePassword")
    Flowable<BaseResponse<Boolean>> changeUserPassword(@Query("userId") int userId, @Field("password") String password, @Field("newPassword") String newPassword);

    /**
     * 登录接口 同步方法
     */
    @POST("api/User/Login")
    Call<BaseResponse<UserLoginInfoBean>> loginSync(@Query("userName") String userName,
                                                    @Body UserLoginBodyBean loginBodyBean);


    @GET("api/User/GetById")
    Flowable<BaseResponse<UserInfo>> getUserData(@Query("id") Integer id);

    @POST("api/Message/HasMessage")
    Flowable<BaseResponse<Boolean>> hasNewMsg(@Query("uid") Integer uid);

    /**
     * 登录接口
     */
    @POST("api/User/Login")
    Flowable<BaseResponse<UserLoginInfoBean>> login(@Query("userName") String userName,
                                                    @Body UserLoginBodyBean loginBodyBean);

    /**
     * 判断能够当前设备登录
     */
    @POST("api/Device/CheckLoginDevice")
    Flowable<BaseResponse<Boolean>> checkLoginDevice(@Query("userId") Integer userId,@Query("identity") Integer devicety,
                                                     @Query("key") String deviceId,@Query("isAutoCheck") Boolean isAutoCheck);

    @POST("api/Device/Bind")
    Flowable<BaseResponse<Boolean>> bindDevice(@Query("userId") Integer userId, @Query("category") Integer category,
                                               @Query("key") String key);

    /**
     * 解绑设备
     */
    @POST("api/Device/UnBind")
    Flowable<BaseResponse<Boolean>> unbindDevice(@Query("userId") Integer userId, @Query("category") Integer category);

    /**
     * 获取配置属性
     */
    @GET
    Flowable<List<ConfigBean>> loadConfig(@Url String url, @Query("app_code") String app_code);


    /**
     * 获取用户功能菜单
     */
    @GET
    Flowable<List<UserFunctionInfo>> loadUseFunc(@Url String url, @Query("app_code") String app_code, @Query("token") String token, @Query("user_id") Integer user_id);

}
