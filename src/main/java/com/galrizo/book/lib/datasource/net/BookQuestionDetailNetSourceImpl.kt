/*
 * Fetches and edits question details through RxJava Observables: answer info, deletion, the
 * mastered flag, note submission and label management. Each method asks SchoolBook's Retrofit
 * wrapper for a BookQuestionDetailController service and calls one endpoint. The call carries the
 * current user's app token and authorization, followed by the literal "1.0". The result is then
 * composed with ResponseTransformer.handleResult and SchoolBook's exception filter handle. The
 * label methods first reshape the caller's LabelResponse list into request objects or ids. Apart
 * from its logger the class holds no state, so the methods may be called in any order.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookQuestionDetailController
import com.galrizo.book.api.request.LabelCreateVO
import com.galrizo.book.api.request.LabelUpdateVO
import com.galrizo.book.api.request.PracticeAddtionListVo
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.NetAnswerResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.net.rxapi.ResponseTransformer

import io.reactivex.Observable

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.Response

class BookQuestionDetailNetSourceImpl : BookQuestionDetailNetSource {

    /**
     * Logger named by LoggerConfig.WRONG_QUESTION.logName; in this class only submitReDrawData
     * writes to it.
     */
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.WRONG_QUESTION.logName)
    /**
     * Credentials are read from SchoolBook.userInfo when this method runs, not when the Observable
     * is subscribed, so the request carries whichever user was signed in at call time.
     */
    override fun getQuestionAnswerInfo(wrongQuestionId: String): Observable<NetAnswerResponse> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).getAnswerInfo(SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, wrongQuestionId, "1.0")
                .compose(ResponseTransformer.handleResult(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * The caller receives the Response<Void> that handleResult passes on, with no parsed body.
     */
    override fun deleteWrongQuestionWrongQuestion(wrongQuestionId: String): Observable<Response<Void>> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).deleteQuestion(SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, wrongQuestionId, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * Passes mastered through unchanged, so both true and false are sent; the controller method
     * has the same name as this one.
     */
    override fun updateMastedStatue(wrongQuestionId: String, mastered: Boolean): Observable<Response<Void>> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).updateMastedStatue(SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, wrongQuestionId, mastered, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * Calls getTopicAnswerInfo with the same arguments as getQuestionAnswerInfo, and it also
     * yields a NetAnswerResponse.
     */
    override fun getTopicQuestionAnswerInfo(wrongQuestionId: String): Observable<NetAnswerResponse> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).getTopicAnswerInfo(SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, wrongQuestionId, "1.0")
                .compose(ResponseTransformer.handleResult(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * Calls deleteTopicQuestion with the same arguments as deleteWrongQuestionWrongQuestion.
     */
    override fun deleteTopicQuestionWrongQuestion(wrongQuestionId: String): Observable<Response<Void>> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).deleteTopicQuestion(SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, wrongQuestionId, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * From type only its typeName is sent, and loginUserId is converted to a String before the
     * call.
     */
    override fun submitReDrawData(type: ExeBookQuestionType.Type,
                                  practiceId: String, practiceAdditionList: PracticeAddtionListVo): Observable<Response<Void>> {
        // The three log lines run as soon as the method is called, whether or not the returned
        // Observable is ever subscribed. The first serializes the whole payload with GsonUtils,
        // and the second logs how many additionStemNotes it holds.
        logger.info("提交笔记数据,笔记：${GsonUtils.toGsonString(practiceAdditionList)}")
        logger.info("提交笔记数据,数量：${practiceAdditionList.additionStemNotes.size}")
        logger.info("提交笔记数据,试题ID$practiceId,用户ID:${SchoolBook.userInfo.loginUserId}")
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).submitReDrawData(
                SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, type.typeName, practiceId,
                SchoolBook.userInfo.loginUserId.toString(), practiceAdditionList, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * Loads every label of the signed-in user. loginUserId goes out as a String here, while
     * createNewLabel, editLabel and deleteLabel pass it unconverted.
     */
    override fun getAllLabelList(): Observable<MutableList<LabelResponse>> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).getAllLabelList(
                SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, SchoolBook.userInfo.loginUserId.toString(), "1.0")
                .compose(ResponseTransformer.handleResult(SchoolBook.getExceptionFilterHandle()))
    }

    override fun createNewLabel(name: String): Observable<LabelResponse> {
        // The controller receives a LabelCreateVO holding the name rather than the bare string,
        // and the created label comes back as a LabelResponse.
        val labelCreateVO = LabelCreateVO().apply {
            this.name = name
        }
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).createNewLabel(
                SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, SchoolBook.userInfo.loginUserId,
                labelCreateVO, "1.0")
                .compose(ResponseTransformer.handleResult(SchoolBook.getExceptionFilterHandle()))
    }

    override fun editLabel(labelList: MutableList<LabelResponse>): Observable<Response<Void>> {
        // Copies only id and name from each LabelResponse into a LabelUpdateVO and keeps the input
        // order. An empty labelList still sends a request with an empty list.
        val labelUpdateVOList = mutableListOf<LabelUpdateVO>()
        labelList.forEach {
            labelUpdateVOList.add(LabelUpdateVO().apply {
                id = it.id
                name = it.name
            })
        }
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).editLabel(
                SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, SchoolBook.userInfo.loginUserId,
                labelUpdateVOList, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

    override fun deleteLabel(labelList: MutableList<LabelResponse>): Observable<Response<Void>> {
        // Sends only ids, each converted with toLong(): labels with ids 3 and 7 become [3, 7]. An
        // empty labelList still produces a request.
        val idList = mutableListOf<Long>()
        labelList.forEach {
            idList.add(it.id.toLong())
        }
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).deleteLabel(
                SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, SchoolBook.userInfo.loginUserId,
                idList, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

    /**
     * wrongQuestionId is nullable and is forwarded as given, null included. labelIdList goes
     * through without the Long conversion that deleteLabel applies.
     */
    override fun updateLabelList(wrongQuestionId: Long?, labelIdList: ArrayList<String>): Observable<Response<Void>> {
        return SchoolBook.getSchoolBookRetrofit().createService(BookQuestionDetailController::class.java).updateLabelList(
                SchoolBook.userInfo.appToken, SchoolBook.userInfo.authorization, wrongQuestionId, labelIdList, "1.0")
                .compose(ResponseTransformer.handleResult<Response<Void>>(SchoolBook.getExceptionFilterHandle()))
    }

}
