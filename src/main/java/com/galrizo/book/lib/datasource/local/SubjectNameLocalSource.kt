package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.datasource.bean.NoteListSubject

import io.reactivex.Observable

/**
 * 科目选择Dialog弹窗科目名称缓存逻辑
 */
interface SubjectNameLocalSource {

    /**
     * 获取缓存的科目名称列表
     */
    fun getSubjectNameList() : Observable<List<NoteListSubject>>

    /**
     * 保存缓存内容
     *
     * @param noteListSubject 请求到的新科目名称集合
     */
    fun updateSubjectNameList(noteListSubject: List<NoteListSubject>): Observable<List<NoteListSubject>>
}
