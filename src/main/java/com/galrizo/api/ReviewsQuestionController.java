package com.galrizo.api;

import com.galrizo.api.response.ExplainVideoDTO;
import com.galrizo.api.response.ReviewsListResponse;
import com.galrizo.api.response.StudentReviewsResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 作业题目点评相关接口
 */
public interface ReviewsQuestionController {
	/**
	 * 异步获取点评视频列表
	 *
	 * @param receiveId 接收id
	 * @param questionId 题目id
	 */
	@GET("api/assignment/received/{receiveId}/question/{questionId}/video-comments")
	Observable<List<ExplainVideoDTO>> getVideoList(
			@Header("apptoken")String apptoken,
			@Header("Authorization")String authorization,
			@Path("receiveId") String receiveId,
			@Path("questionId") String questionId,
			@Query("version") String version);

	/**
	 * 获取学生点评列表
	 */
	@GET("api/assignment/{publishId}/question/{questionId}/reviews")
	Observable<List<ReviewsListResponse>> getReviewsList(@Header("apptoken") String apptoken, @Header("Authorization") String authorization, @Path("publishId") String publishId, @Path("questionId") String questionId, @Query("version") String version);

	/**
	 * 获取某个学生的点评信息
	 *
	 * @param publishId  发布id
	 * @param questionId 题目id
	 * @param receiverId 接收id
	 */
	@GET("api/assignment/{publishId}/question/{questionId}/receiver/{receiverId}/assets")
	Observable<List<StudentReviewsResponse>> getReviewsByStudent(
			@Header("apptoken")String apptoken,
			@Header("Authorization")String authorization,
			@Path("publishId") String publishId,
			@Path("questionId") String questionId,
			@Path("receiverId") int receiverId,
			@Query("version") String version);
}
