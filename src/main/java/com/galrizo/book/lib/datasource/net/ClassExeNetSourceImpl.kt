/*
 * Implements ClassExeNetSource by turning each call into one request on a ClassExeControl service
 * proxy, built on demand from a Retrofit wrapper held by SchoolBook. Every method reads appToken,
 * authorization and, where the endpoint takes it, loginUserId from SchoolBook.userInfo at the
 * moment it is called, so each request carries whatever session is current then. Most methods pass
 * the resulting Observable through ResponseTransformer.handleResult with
 * SchoolBook.exceptionFilterHandle before returning it. The class keeps no fields, so its calls
 * need no set order.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.ClassExeControl
import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.ClassExeAnswerResponse
import com.galrizo.book.api.response.ClassExeCommentResponse
import com.galrizo.book.api.response.ClassExeListResponse
import com.galrizo.book.api.response.ClassroomRemarkResponse
import com.galrizo.book.api.response.IsTypicalCheckResponse
import com.galrizo.book.api.response.RecordStemAnswerResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import okhttp3.ResponseBody

internal class ClassExeNetSourceImpl : ClassExeNetSource {

    override fun getClassExeList(classRecordId: String?): Observable<List<ClassExeListResponse>> {
        return SchoolBook.classRecordRetrofit.createService(ClassExeControl::class.java)
            .getClassExeList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                classRecordId
            ).compose(ResponseTransformer.handleResult<List<ClassExeListResponse>>(SchoolBook.exceptionFilterHandle))
    }
    /**
     * The id is unwrapped with !!, so a null id throws as soon as this method runs, before any
     * Observable exists, instead of arriving as an error on the stream.
     */
    override fun getClassExeAnswer(id: String?,stemQuestionId: String): Observable<List<ClassExeAnswerResponse>> {
        return SchoolBook.classRecordRetrofit.createService(ClassExeControl::class.java)
            .getClassExeAnswer(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                id!!,
                stemQuestionId,
                SchoolBook.userInfo.loginUserId
            ).compose(ResponseTransformer.handleResult<List<ClassExeAnswerResponse>>(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Both ids are forced with !! before the request is built. Unlike the other calls here, the
     * service's Observable is returned as it comes, with no handleResult step, and loginUserId is
     * not sent.
     */
    override fun getClassExeComment(
        interactiveId: String?,
        questionId: String?
    ): Observable<List<ClassExeCommentResponse>> {
        return SchoolBook.classRecordRetrofit.createService(ClassExeControl::class.java)
            .getClassExeComment(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                interactiveId!!,
                questionId!!
            )
    }

    override fun getClassExeStemAnswer(
        id: String?,
        questionId: String
    ): Observable<RecordStemAnswerResponse> {
        return SchoolBook.classRecordRetrofit.createService(ClassExeControl::class.java)
            .getClassExeStemAnswer(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                id!!,
                SchoolBook.userInfo.loginUserId,
                questionId
            )
            .compose(ResponseTransformer.handleResult<RecordStemAnswerResponse>(SchoolBook.exceptionFilterHandle))
    }

    /**
     * The two typical-check calls go to schoolBookRetrofit rather than classRecordRetrofit, and
     * both end with the fixed string "1.0" as their last service argument; the DTO is forwarded
     * unchanged.
     */
    override fun doTypicalCheck(typicalQuestionCreatedDTO: TypicalQsCheckDto): Observable<ResponseBody> {
        return SchoolBook.schoolBookRetrofit.createService(ClassExeControl::class.java)
            .doTypicalCheck(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                typicalQuestionCreatedDTO,
                "1.0"
            ).compose(ResponseTransformer.handleResult<ResponseBody>(SchoolBook.exceptionFilterHandle))
    }

    override fun isTypicalCheck(ids: List<String>): Observable<List<IsTypicalCheckResponse>> {
        return SchoolBook.schoolBookRetrofit.createService(ClassExeControl::class.java)
            .isTypicalCheck(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                ids,
                "1.0"
            ).compose(ResponseTransformer.handleResult<List<IsTypicalCheckResponse>>(SchoolBook.exceptionFilterHandle))
    }

    /**
     * The whole stemQuestionIdList goes out in one request, so remarks for several questions come
     * back as a single list; the list is forwarded as given, including when it is empty.
     */
    override fun getClassExeRemarks(
        classRecordId: String,
        stemQuestionIdList: List<String>
    ): Observable<List<ClassroomRemarkResponse>> {
        return SchoolBook.classRecordRetrofit.createService(ClassExeControl::class.java)
            .getClassroomRemarks(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                classRecordId,
                stemQuestionIdList,
                "1.0"
            ).compose(ResponseTransformer.handleResult<List<ClassroomRemarkResponse>>(SchoolBook.exceptionFilterHandle))
    }

}
