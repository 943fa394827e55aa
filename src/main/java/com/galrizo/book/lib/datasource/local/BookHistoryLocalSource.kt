/*
 * Declares the local store for per-subject course study positions. Each operation is an RxJava
 * Observable: look a position up by subject code, save one, or delete one.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity

import io.reactivex.Observable

interface BookHistoryLocalSource {
    /**
     * 根据学科code查询课程学习历史位置
     */
    fun query(subjectCode: String): Observable<SubjectContentHistoryEntity>


    /**
     * 保存课程历史位置
     */
    fun save(subjectContentHistoryEntity: SubjectContentHistoryEntity): Observable<Boolean>

    /**
     * 删除课程历史位置
     */
    fun delete(subjectCode: String): Observable<Boolean>
}
