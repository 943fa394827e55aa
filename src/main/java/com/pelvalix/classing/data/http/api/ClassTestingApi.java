/*
 * Declares the Retrofit endpoints for in-class interaction and micro-class exercises, plus the
 * host constants and static accessors that choose which host they resolve against. In-class calls
 * cover screenshot and note uploads, remark and paper submission, temporary teams and
 * typical-question collection. Micro-class calls fetch questions and answers and submit papers and
 * handwriting. Paths that begin with "/" resolve against the host root, while paths without a
 * leading slash are appended to the base URL's own path. Methods taking an @Url argument ignore
 * the base URL and use the caller's absolute URL.
 */
package com.pelvalix.classing.data.http.api;

import com.pelvalix.classing.bean.CollectQuestionBean;
import com.pelvalix.classing.bean.JoinTeamBean;
import com.pelvalix.classing.bean.MicroCollectQuestionBean;
import com.pelvalix.classing.bean.MicroExerciseUserAnswerBean;
import com.pelvalix.classing.bean.MicroUnCollectQuestionBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ScreenShareSubmitBean;
import com.pelvalix.classing.bean.SubmitRemarksBean;
import com.pelvalix.classing.bean.TeamProtocolBean;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ClassTestingApi {
    /**
     * Micro hosts come in test, dev and release variants, but getMicroBaseUrl returns only the
     * release one, so switching environment means changing that accessor.
     */
    String BASE_MICRO_HOST_TEST = "http://gateway.test.schoolnet.example/";

    String BASE_MICRO_HOST_DEV = "http://gateway.dev.schoolnet.example/";

    String BASE_MICRO_HOST_RELEASE = "http://gateway.schoolnet.example/";

    /**
     * The test and dev API hosts carry a path prefix that the release host lacks. Endpoints such
     * as "/interactive/{interactiveId}/..." start with "/", so Retrofit drops that prefix for them
     * and keeps it only for relative paths.
     */
    String BASE_API_HOST_TEST = "http://gateway.test.schoolnet.example/wdhb/";

    String BASE_API_HOST_DEV = "http://gateway.dev.schoolnet.example/wdhb/";

    String BASE_API_HOST_RELEASE = "http://api.schoolnet.example/";

    /**
     * ClassingRetrofit reads this once, when it first creates its singleton. Returning a different
     * constant later has no effect on an instance that already exists.
     */
    static String getBaseUrl() {
        return BASE_API_HOST_RELEASE;
    }

    /**
     * The micro endpoints use relative paths such as "wdhb-micro-class/...". They are appended
     * after this base, which therefore has to end with "/", as all the micro constants do.
     */
    static String getMicroBaseUrl() {
        return BASE_MICRO_HOST_RELEASE;
    }

    /**
     * 救屏截屏－学生上传图片到云端
     */
    @Multipart
    @POST
    Flowable<BaseResponse<Object>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * 作答保存云上传
     */
    @POST
    Flowable<BaseResponse<Object>> uploadNote(@Url String url, @Body RequestBody body);

    /**
     * 学生上传批注截图
     * 学生上传互动批注截图
     */
    @POST("/interactive/{interactiveId}/student/{studentUserId}/remarks")
    Flowable<BaseResponse<Object>> submitRemarks(@Path("interactiveId") String interactiveId, @Path("studentUserId")
            int studentUserId, @Query("classRecordId") String classRePcordId, @Body ArrayList<SubmitRemarksBean> body);

    /**
     * 救屏截屏－学生提交批注截图到截屏批注表
     */
    @POST("/screen-push/{interactiveId}/student/{studentUserId}/remarks")
    Flowable<BaseResponse<Object>> submitScreenShareRemarks(@Path("interactiveId") String interactiveid, @Path("studentUserId")
            int studentUserId, @Body ScreenShareSubmitBean body);

    /**
     * 互动试题提交
     */
    @POST("/interactive/{interactiveId}/class/{classId}/papers")
    Flowable<BaseResponse<Object>> submitPapers(@Path("interactiveId") String interactiveId, @Path("classId") int classId,
                                                @Body
                                                        PapersProtocolBean bean);

    /**
     * 加入小组
     */
    @PUT("/classrecord/{classRecordId}/class/{classId}/temporary-team/join")
    Flowable<BaseResponse<Object>> joinTeam(@Path("classRecordId") String classRecordId, @Path("classId") int classId,
                                            @Body
                                                    JoinTeamBean bean);

    /**
     * 获取所有已建组小组信息
     */
    @GET("/classrecord/{classRecordId}/temporary-teams/temp")
    Flowable<TeamProtocolBean.Data> getTeamAllInfo(@Path("classRecordId") String classRecordId);

    /**
     * 收藏课中典型题
     */
    @POST("/interactive/{interactiveId}/student/{studentId}/typical_questions")
    Flowable<BaseResponse<Object>> collectClassingQuestion(@Path("interactiveId") String interactiveId,
                                                           @Path("studentId") int studentId,
                                                           @Body
                                                                   ArrayList<CollectQuestionBean> data);

    /**
     * 课中内部-救屏截屏 获取标注的图片信息
     *
     * @param interactiveid
     * @return
     */
    @GET("/screen-push/{interactiveId}/url")
    Call<ResponseBody> getSPImageUrl(@Path("interactiveId") String interactiveid);

    /**
     * 获取微课习题列表
     */
    @GET("wdhb-micro-class/student/{studentId}/microClass/{microClassId}/questions")
    Observable<ArrayList<ResourcePoolInfoItem>> microExerciseQuestions(@Path("studentId") int studentId,
                                                                       @Path("microClassId") int microClassId);

    /**
     * 上传试题信息
     */
    @POST("wdhb-micro-class/answer/student/{userId}/micro_class/{studentMicroClassId}/paper")
    Flowable<BaseResponse<Object>> submitMicroPapers(@Path("userId") int userId, @Path("studentMicroClassId")
            int studentMicroClassId, @Body
                                                             PapersProtocolBean papers);

    /**
     * 上传微课批注
     */
    @POST("wdhb-micro-class/answer/student/{userId}/micro_class/{studentMicroClassId}/handwriting")
    Flowable<BaseResponse<Object>> submitMicroRemarks(@Path("userId") int userId, @Path("studentMicroClassId")
            int studentMicroClassId, @Body
                                                              ArrayList<SubmitRemarksBean> remarks);

    /**
     * 获取微课习题更多习题答案信息
     */
    @GET("wdhb-micro-class/student/{studentId}/microClass/{microClassId}/answer")
    Observable<ArrayList<MicroExerciseUserAnswerBean>> microExerciseAnswer(@Path("studentId") int studentId,
                                                                           @Path("microClassId") int microClassId);

    @GET
    Flowable<String> getCloudNoteData(@Url String url);

    //收藏典型题
    @POST("learning-book-service/api/learning-book-service/v1/practice/typical-question")
    Flowable<Object> microCollectQuestions(@Body MicroCollectQuestionBean body);

    //取消收藏典型题
    @HTTP(method = "DELETE", path = "learning-book-service/api/learning-book-service/v1/practice/typical-question", hasBody = true)
    Flowable<Object> microUnCollectQuestions(@Body MicroUnCollectQuestionBean body);
}
