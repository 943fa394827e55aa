package com.galrizo.book.lib.datasource

import com.galrizo.book.api.response.PagingResponse
import io.reactivex.Observable

/**
 * 学科数据源
 */
interface SubjectDataSource {

    //  获取本地学科分页数据
    fun getLocalSubject(page: Int): Observable<PagingResponse>

    //  将新拉取的分页数据更新到本地
    fun updateSubjectByPage(rawPageData: PagingResponse): Observable<PagingResponse>

}
