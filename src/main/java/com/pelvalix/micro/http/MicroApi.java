package com.pelvalix.micro.http;

import com.pelvalix.folders.bean.Result;
import com.pelvalix.micro.ui.bean.MicroListBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The micro-lesson service. The lesson list, the new count and the new subjects come back bare;
 * the commands answer in the Result envelope.
 */
public interface MicroApi {
    /**
     * One page of the user's lessons, filtered by keyword, study status (FilterStatus), publish
     * time (FilterTime) and subject name ("ALL" for every subject).
     */
    @GET("micro/query/list")
    Observable<ArrayList<MicroListBean>> getMicroList(@Query("userId") String userId, @Query("keyword") String keyword,
                                                      @Query("status") String status, @Query("time") String time,
                                                      @Query("subject") String subject, @Query("pageIndex") int pageIndex,
                                                      @Query("pageSize") int pageSize);

    /**
     * Saves how far the user watched (seconds) and for how long.
     */
    @POST("micro/command/progress")
    Observable<Result<Object>> submitMicroStudyProgress(@Query("userId") String userId, @Query("microId") String microId,
                                                        @Query("progress") int progress, @Query("duration") int duration);

    /**
     * Saves the grasp level (MasterType) with the watched share and minutes.
     */
    @POST("micro/command/feedback")
    Observable<Result<Object>> submitStudyFeedback(@Query("userId") String userId, @Query("microId") String microId,
                                                   @Query("masterType") String masterType, @Query("progress") Integer progress,
                                                   @Query("time") Integer time);

    /**
     * Changes only the grasp level.
     */
    @POST("micro/command/feedback")
    Observable<Result<Object>> submitStudyFeedback(@Query("userId") String userId, @Query("microId") String microId,
                                                   @Query("masterType") String masterType);

    @GET("micro/query/count-new")
    Flowable<Integer> newCount(@Query("userId") Integer userId);

    /**
     * Names of the subjects that have lessons the user has not opened.
     */
    @GET("micro/query/new-subjects")
    Flowable<ArrayList<String>> hasNewSubject(@Query("userId") Integer userId);
}
