/*
 * Declares the subject calls as Observables: a paged listing, create and rename.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.UserSubjectCreateVo
import com.galrizo.book.api.request.UserSubjectUpdateVO
import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.api.response.UserSubjectResponse
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 *
 * 功能说明: 科目网络数据CRUD
 * <p></p>
 */
interface SubjectNetSource {
    /**
     * Takes a page size, a page number and a sync flag, and emits one PagingResponse per request.
     */
    fun syncSubjectPagingList(
            limit: Int,
            page: Int, needSync: Boolean
    ) : Observable<PagingResponse>

    fun doSubjectCreate(userSubjectCreateVO: UserSubjectCreateVo) : Observable<UserSubjectResponse>

    fun doSubjectRename(userSubjectUpdateVO: UserSubjectUpdateVO) : Observable<ResponseBody>
}
