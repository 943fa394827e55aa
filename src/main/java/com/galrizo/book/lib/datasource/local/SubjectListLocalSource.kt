/*
 * Declares the local cache of paged subject lists: read one page as a PagingResponse, or save a
 * subject entity.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.lib.database.entity.SubjectEntity

import io.reactivex.Observable

interface SubjectListLocalSource {

    fun getSubjectByPage(page: Int): Observable<PagingResponse>

    fun saveSubjectByPage(subjectEntity:SubjectEntity):Observable<Boolean>
}
