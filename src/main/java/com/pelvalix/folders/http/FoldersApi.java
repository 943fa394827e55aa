/*
 * Retrofit declaration of the folder service endpoints. Relative paths resolve against the base
 * URL set up in FoldersRetrofit. Most replies come back as Result envelopes inside an Observable.
 */
package com.pelvalix.folders.http;

import com.pelvalix.folders.bean.Result;
import com.pelvalix.folders.ui.bean.FoldersListBean;
import com.pelvalix.folders.ui.bean.FoldersSubjectBean;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface FoldersApi {
    /**
     * 获取文件夹列表
     * @param body 组合参数
     * @return 文件夹列表
     */
    @POST("growth/query/page_student_list")
    Observable<Result<FoldersListBean>> getFoldersList(@Body RequestBody body);

    /**
     * A POST that sends userId in the query string rather than in a body.
     */
    @POST("growth/query/subject_isview")
    Observable<Result<List<String>>> getSubjectLabel(@Query("userId") long userId);

    /**
     * 获取学科信息
     */
    @GET
    Observable<Result<List<FoldersSubjectBean>>> getSubjectInfo(@Url String url);

    /**
     * 新增资料
     * @param body 参数
     */
    @POST("growth/command/addfile")
    Observable<Result<Boolean>> addFile(@Body RequestBody body);

    /**
     * 更新文件查看状态
     */
    @POST("growth/command/update_view")
    Observable<Result<Object>> updateFileStatus(@Body RequestBody body);

    /**
     * Returns the raw ResponseBody without passing it through the JSON converter, so the caller
     * reads and closes the body.
     */
    @GET
    Observable<ResponseBody> getOfficePreviewUrl(@Url String url);
    /**
     * The list of file guids is serialized by the JSON converter as the request body.
     */
    @POST
    Observable<Result<String>> getOnLineFileUrl(@Url String url, @Body ArrayList<String> fileGuids);
    /**
     * Unlike the other calls, this one returns a Flowable of BaseResponse rather than an
     * Observable of Result.
     */
    @GET("growth/query/count-new")
    Flowable<BaseResponse<Integer>> newCount(@Query("userId") Integer userId);
}
