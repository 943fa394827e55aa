package com.galrizo.api;

import com.galrizo.api.response.TargetNoteItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 异步查询老师/同学正式点评
 */
public interface AssignmentCommentController {
	/**
	 * 异步获取点评气泡图
	 *
	 * @param receiveId  接收id
	 * @param questionId 题目id
	 */
	@GET("api/assignment/received/{receiveId}/question/{questionId}/comments")
	Observable<List<TargetNoteItem>> syncQuestionComments(
			@Header("apptoken") String apptoken,
			@Header("Authorization") String authorization,
			@Path("receiveId") String receiveId,
			@Path("questionId") String questionId,
			@Query("version") String version);

}
