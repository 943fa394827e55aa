/*
 * Retrofit service interface for the home page and account screens: new-message and unread checks,
 * the cluster server list of a class, the student team status, first-login and password flags, and
 * the profile update. Methods with a fixed path resolve it against the base URL of the Retrofit
 * instance that creates the service. Methods taking an @Url argument need the caller to pass the
 * whole address, and they return the raw body rather than a BaseResponse. Every call returns an
 * RxJava Flowable or Observable, so the request is only sent once something subscribes.
 */
package com.pelvalix.main.api;

import com.pelvalix.lib_common.bean.repond.ClassServerBean;
import com.pelvalix.lib_common.db.UserInfo;
import com.pelvalix.main.ui.homepage.bean.StudentTeamInfo;
import com.pelvalix.main.ui.homepage.bean.UnreadNumberBean;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The POST calls here send the user id as a query string rather than in the body;
 * changeUserPassword alone sends form fields. updateUserInfo sends the UserInfo as the request
 * body, and EditHeadImageActivity fills in only its head picture.
 */
public interface MainApi {
    /**
     * 查询是否存在新消息
     *
     * @param uid 当前用户id
     * @return 是否存在新消息
     */
    @POST("api/Message/HasMessage")
    Flowable<BaseResponse<Boolean>> hasNewMsg(@Query("uid") Integer uid);

    /**
     * 获取课堂内集群服务器列表
     *
     * @param classId 课堂id
     * @return {@link BaseResponse<List<ClassServerBean>>}
     */
    @GET("api/Public/LoadServerInfoList")
    Observable<BaseResponse<List<ClassServerBean>>> getClassServer(@Query("classId") Integer classId);

    /**
     * 检查新消息
     *
     * @param url    请求地址
     * @param userId 用户id
     */
    @GET
    Flowable<Integer> checkNewMsg(@Url String url, @Query("userId") int userId);

    /**
     * 检查未读数量
     *
     * @param url     请求地址
     * @param version 版本
     * @return {@link ArrayList< UnreadNumberBean >}
     */
    @GET
    Flowable<ArrayList<UnreadNumberBean>> checkUnreadNumber(@Url String url, @Query("version") String version);

    /**
     * 检查学生组队状态
     *
     * @param url 请求地址
     * @return {@link StudentTeamInfo}
     */
    @GET
    Flowable<StudentTeamInfo> getJoinTeamInfo(@Url String url);

    /**
     * 查询用户密码是否已修改，用于判断是否第一次登录
     *
     * @param userId 用户id
     */
    @POST("api/AccountSecurity/IsUserPwdHasChanged")
    Flowable<BaseResponse<Boolean>> isFirstLogin(@Query("userId") int userId);

    //添加完成第一次登陆的标识
    @POST("api/User/AddFirstLogin")
    Flowable<BaseResponse<Boolean>> addFirstLogin(@Query("userId") int userId);

    //修改密码
    @FormUrlEncoded
    @PUT("api/UserPassword/ChangePassword")
    Flowable<BaseResponse<Boolean>> changeUserPassword(@Query("userId") int userId, @Field("password") String password, @Field("newPassword") String newPassword);

    //修改用户信息，以便上传头像
    @POST("api/User/Update/{id}")
    Observable<BaseResponse<Object>> updateUserInfo(@Path("id") int id, @Body UserInfo userInfo);
}
