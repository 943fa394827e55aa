/*
 * Implements ClassRecordNetSource over ClassRecordControl, building a fresh service proxy for each
 * call from one of three Retrofit wrappers held by SchoolBook. The seven Observable methods use
 * classRecordRetrofit and wrap the result with ResponseTransformer.handleResult and
 * SchoolBook.exceptionFilterHandle. The two suspend methods use coroutinesRetrofit or
 * recordCoroutinesRetrofit and return without that step. Credentials come from SchoolBook.userInfo
 * at call time, and the class holds no fields, so calls may be made in any order.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.ClassRecordControl
import com.galrizo.book.api.request.AddNoteBean
import com.galrizo.book.api.response.ClassroomVideoResponse
import com.galrizo.book.api.response.RecordCount
import com.galrizo.book.api.response.RecordListResponse
import com.galrizo.book.api.response.RecordPushResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import okhttp3.ResponseBody

internal class ClassRecordNetSourceImpl : ClassRecordNetSource {

    override fun getRecordList(
        collected: Boolean?, pi: Int,
        ps: Int, subject: String,
        startTime: Long?, endTime: Long?
    ): Observable<RecordListResponse> {
        // The filters are passed straight through, including null for collected, startTime and
        // endTime; this method does not check their ranges or that startTime comes before endTime.
        return SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .getRecordList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                collected, pi,
                ps, subject,
                startTime, endTime
            ).compose(ResponseTransformer.handleResult<RecordListResponse>(SchoolBook.exceptionFilterHandle))
    }

    override fun getRecordCount(): Observable<List<RecordCount>> {
        return SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .getRecordCount(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId
            ).compose(ResponseTransformer.handleResult<List<RecordCount>>(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Screen pushes and blackboard lists send only the class record id and credentials, whereas
     * broadcast shots below also send loginUserId; a null classRecordId is forwarded rather than
     * rejected.
     */
    override fun getScreenPushList(classRecordId: String?): Observable<List<RecordPushResponse>> {
        return SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .getScreenPushList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                classRecordId
            ).compose(ResponseTransformer.handleResult<List<RecordPushResponse>>(SchoolBook.exceptionFilterHandle))
    }

    override fun getBlackBoardList(classRecordId: String?): Observable<List<RecordPushResponse>> {
        return SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .getBlackBoardList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                classRecordId
            ).compose(ResponseTransformer.handleResult<List<RecordPushResponse>>(SchoolBook.exceptionFilterHandle))
    }

    override fun getBroadcastShotList(classRecordId: String?): Observable<List<RecordPushResponse>> {
        return  SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .getBroadcastShotList(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                classRecordId,
                SchoolBook.userInfo.loginUserId
            ).compose(ResponseTransformer.handleResult<List<RecordPushResponse>>(SchoolBook.exceptionFilterHandle))
    }

    /**
     * flag is forwarded unchanged along with the record id, and the response body is handed back
     * without being read here.
     */
    override fun doRecordCollect(id: String, flag: Boolean): Observable<ResponseBody> {
        return SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .doRecordCollect(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                id,
                flag
            ).compose(ResponseTransformer.handleResult<ResponseBody>(SchoolBook.exceptionFilterHandle))
    }

    override fun doRecordDelete(id: String): Observable<ResponseBody> {
        return SchoolBook.classRecordRetrofit.createService(ClassRecordControl::class.java)
            .doRecordDelete(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                id
            ).compose(ResponseTransformer.handleResult<ResponseBody>(SchoolBook.exceptionFilterHandle))
    }

    /**
     * classRecordId is forced with !!, so null throws at once in the caller's coroutine; because
     * no handleResult step is applied, a failed request surfaces as whatever the suspend service
     * call throws.
     */
    override suspend fun syncClassroomVideo(classRecordId: String?): List<ClassroomVideoResponse> {
        return SchoolBook.coroutinesRetrofit.createService(ClassRecordControl::class.java)
            .syncClassroomVideo(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                classRecordId!!
            )
    }

    override suspend fun addNote(id: String?, customName: String?): Boolean {
        // A null customName is sent as an empty string inside AddNoteBean, while a null id throws
        // through !! before the request goes out.
        val addNoteResponse = SchoolBook.recordCoroutinesRetrofit.createService(ClassRecordControl::class.java)
            .addNote(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                id!!,
                AddNoteBean(customName ?: "")
            )
        // Only the response's isSuccessful flag is returned and the body is not read, so the
        // caller learns nothing beyond that flag.
        return addNoteResponse.isSuccessful
    }
}
