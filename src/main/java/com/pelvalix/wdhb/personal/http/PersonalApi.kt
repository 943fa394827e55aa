/*
 * Declares the HTTP endpoints behind the personal area: conversations and messages, teacher
 * contacts, points ranking and history, subjects, feedback threads with their replies and unread
 * count, and password change. Retrofit builds an implementation from the annotations, and each
 * call maps its arguments onto the path, the query string, a form body or a request body. Nearly
 * every method returns an RxJava Flowable, so the client needs an RxJava 2 call adapter
 * registered. The request only runs once the stream is subscribed. The feedback and password
 * endpoints wrap their payload in BaseResponse, while the messaging and points endpoints return
 * the bare bean or list.
 */
package com.pelvalix.wdhb.personal.http

import com.pelvalix.wdhb.personal.bean.ContractBean
import com.pelvalix.wdhb.personal.bean.FeedbackReply
import com.pelvalix.wdhb.personal.bean.FeedbackReplyInput
import com.pelvalix.wdhb.personal.bean.HisFeedbackPage
import com.pelvalix.wdhb.personal.bean.MsgBean
import com.pelvalix.wdhb.personal.bean.MsgResponseBean
import com.pelvalix.wdhb.personal.bean.PointDetailBean
import com.pelvalix.wdhb.personal.bean.PointRankBean
import com.pelvalix.wdhb.personal.bean.PointTopInfoBean
import com.galrizo.net.rxapi.BaseResponse

import io.reactivex.Flowable
import io.reactivex.Observable

import java.util.ArrayList

import kotlin.DeprecationLevel

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PersonalApi {

    /**
     * 获取会话列表
     * @param id 用户id
     */
    @Deprecated(message = "use fun msgListV2()", level = DeprecationLevel.ERROR)
    @GET("query_conversation/get-conversation-list")
    fun msgList(@Query("userId") id: Int): Flowable<ArrayList<MsgBean>>

    /**
     * Replaces msgList, whose ERROR-level deprecation makes any Kotlin call to it fail to compile.
     * This method takes the same userId query and returns the same list type, but it targets the
     * v3 path. Callers moving over therefore only change the method name.
     */
    @GET("v3/query_conversation/get-conversation-list")
    fun msgListV2(@Query("userId") id: Int): Flowable<ArrayList<MsgBean>>

    /**
     * 发送信息 新
     * @param userId 自己ID
     * @param body 消息体
     */
    @POST("command/{senderUserId}/sendMessage/one")
    fun sendMsgInFirst(@Path("senderUserId") userId: Int, @Body body: RequestBody): Flowable<Any>

    /**
     * 发送信息 二期
     * @param senderUserId 发送方id
     */
    @POST("v2/command/senderUserId/{senderUserId}/conversationInfoId/{conversationInfoId}/sendMessage")
    fun sendMsgByConversationInfoId(
        @Path("senderUserId") senderUserId: Int,
        @Path("conversationInfoId") coversationInfoId: String,
        @Body body: RequestBody
    ): Flowable<Any>

    /**
     * 查询教师联系人列表
     * @param studentId 学生ID
     */
    @GET("query_userinfo/teacher-list")
    fun contractsList(
        @Query("studentId") studentId: Int
    ): Flowable<ArrayList<ContractBean>>

    /**
     * 获取信息列表
     * @param convertsationId 会话 id
     * @param loadMethod 加载方式
     * @param time 加载位置时间
     * @param size 加载个数
     * @param msgId 消息 id
     *
     * loadMethod为AROUND时，代表在该 messageId时间节点左右查询消息，并确定自己所在的位置
     * loadMethod为BOTTOM时，message可以不填，代表在最新消息下面刷消息
     * loadMethod为TOP时，message 代表的是该会话需要查询消息的最大边界
     */
    @GET("query_message/get-non-conversation-message-list")
    fun talkHistory(
        @Query("conversationId") convertsationId: String,
        @Query("size") size: Int,
        @Query("time") time: Long?,
        @Query("loadMethod") loadMethod: String,
        @Query("id") msgId: Int
    ): Flowable<MsgResponseBean>

    /**
     * 取消一条消息
     * <p>
     * * @param senderUserId   发送方userId
     *
     * @param messageId      messageId
     * @param messageSatuete 撤回消息是CANCEL、删除消息是DELETE
     */
    @PUT("command/senderUserId/{senderUserId}/message/{messageId}/{stateType}/cancel")
    fun cancelMsg(
        @Path("senderUserId") senderUserId: Int,
        @Path("messageId") messageId: Int,
        @Path("stateType") messageSatuete: String
    ): Flowable<Any>


    /**
     * 删除 会话
     *
     * @param senderUserId      发送方userId
     * @param conversationInfoId
     */
    @POST("command/senderUserId/{senderUserId}/conversationInfo/{conversationInfoId}/del")
    fun delConversation(
        @Path("senderUserId") senderUserId: Int, @Path("conversationInfoId") conversationInfoId: String
    ): Flowable<Any>

    /**
     * 获取doc、ppt等格式预览链接
     *
     * @param tempUrl
     */
    @GET
    fun getOfficePreviewUrl(@Url tempUrl: String): Observable<ResponseBody>



    /**
     * 获取积分排名&Top3
     * @param studentUserId 学生id
     */
    @GET("/u-learning-excitation-service/student/{studentUserId}/score-and-class-ranking")
    fun getPersonScorePack(@Path("studentUserId") studentUserId: Int ): Flowable<PointTopInfoBean>

    /**
     * 积分排行
     * @param classId
     * @param time
     */
    @GET("/u-learning-excitation-service/class/{classId}/ranking")
    fun getSubjectRank(@Path("classId") classId: String,
                                @Query("time") time: String): Flowable<ArrayList<PointRankBean>>


    /**
     * 获取学生科目列表
     */
    @GET("/u-learning-task-service/config/subjects")
    fun getSubjects(@Query("userId") userId: Int ):Flowable<Any>



    /**
     * 学生积分历史列表
     *
     * @param studentUserId
     * @param subjectCode
     * @param time
     * @param id
     * @param pageSize
     * @param direction '' 点击刷新 UP 点击向上加载 DOWN 点击向下加载
     */
    @GET("/u-learning-excitation-service/student/{studentUserId}/detail")
    fun getPointDetail(@Path("studentUserId") studentUserId: Int,
                       @Query("subjectCode") subjectCode: String?,
                       @Query("time") time: String?,
                       @Query("id") id: String?,
                       @Query("pageSize") pageSize: Int,
                       @Query("direction") direction: String?): Flowable<ArrayList<PointDetailBean>>


    /**
     * 学生建议
     */
    @POST("api/Feedback/Submit")
    fun applyAdvice(
        @Body body: RequestBody
    ): Flowable<BaseResponse<Any>>

    /**
     * 历史反馈首页
     */
    @GET("api/Feedback/GetPagedListByUser")
    fun loadFeedback(@Query("userId")userId: Int,@Query("pi")page: Int,
                                         @Query("ps")number: Int): Flowable<BaseResponse<HisFeedbackPage>>

    /**
     * 根据Id获取回复列表
     */
    @GET("api/Feedback/GetReplyList")
    fun loadReplyById(@Query("feedbackId")feedbackId: Int): Flowable<BaseResponse<ArrayList<FeedbackReply>>>


    /**
     * 点击阅读按钮
     */
    @POST("api/Feedback/ReadMessage")
    fun readFeedback(@Query("feedbackId")feedbackId: Int): Flowable<BaseResponse<Any>>

    /**
     * 提交回复内容
     */
    @POST("api/Feedback/Reply")
    fun replyFeedback(@Body input: FeedbackReplyInput): Flowable<BaseResponse<Any>>

    /**
     * 获取消息盒子未读数
     */
    @GET("api/Feedback/GetNewMessageCount")
    fun getNewMsgCount(@Query("userId")userId: Int): Flowable<BaseResponse<Int>>

    /**
     * 用户修改密码
     */
    @FormUrlEncoded
    @PUT("api/UserPassword/ChangePassword")
    fun changeUserPassword(@Query("userId") userId: Int,
                           @Field("password")password: String,
                           @Field("newPassword")newPassword: String): Flowable<BaseResponse<Boolean>>
}
