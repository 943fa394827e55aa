/*
 * Implements the subject calls against a SubjectController service. Each method creates that
 * service from SchoolBook.schoolBookRetrofit and passes the current user's appToken, authorization
 * and loginUserId with a fixed "1.0" argument. Each result is composed with
 * ResponseTransformer.handleResult and SchoolBook.exceptionFilterHandle. The three methods
 * therefore share one request shape and differ only in endpoint and payload.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.SubjectController
import com.galrizo.book.api.request.UserSubjectCreateVo
import com.galrizo.book.api.request.UserSubjectUpdateVO
import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.api.response.UserSubjectResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 *
 * 功能说明: 科目网络数据CRUD
 * <p></p>
 */
class SubjectNetSourceImpl : SubjectNetSource {
    override fun syncSubjectPagingList(
            limit: Int,
            page: Int,
            needSync: Boolean
    ): Observable<PagingResponse> {
        // Kotlin evaluates SchoolBook.userInfo when this method is called, not when the Observable
        // is subscribed. An Observable built before the user changes still carries the old
        // credentials.
        return SchoolBook.schoolBookRetrofit.createService(SubjectController::class.java)
                .syncSubjectPagingList(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        SchoolBook.userInfo.loginUserId,
                        limit,
                        page,
                        needSync,
                        "1.0"
                )
                .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Sends the create payload with the same credential arguments and emits the
     * UserSubjectResponse.
     */
    override fun doSubjectCreate(userSubjectCreateVO: UserSubjectCreateVo): Observable<UserSubjectResponse> {
        return SchoolBook.schoolBookRetrofit.createService(SubjectController::class.java)
            .doSubjectCreate(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                userSubjectCreateVO,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Emits the raw okhttp ResponseBody rather than a parsed type, so any body parsing is left to
     * the caller.
     */
    override fun doSubjectRename(userSubjectUpdateVO: UserSubjectUpdateVO): Observable<ResponseBody> {
        return SchoolBook.schoolBookRetrofit.createService(SubjectController::class.java)
            .doSubjectRename(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                userSubjectUpdateVO,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

}
