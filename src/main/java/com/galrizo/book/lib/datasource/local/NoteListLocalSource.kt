package com.galrizo.book.lib.datasource.local

import com.galrizo.book.api.response.NoteListResponse

import io.reactivex.Observable

/**
 * 笔记列表接口
 */
interface NoteListLocalSource {

    /**
     * 获取笔记列表
     *
     * @param page    当前页
     * @param subjectCode 当前学科
     */
    fun getNoteList(page: Int, subjectCode: String): Observable<NoteListResponse>

    /**
     * 更新笔记列表
     *
     * @param page             当前页
     * @param subjectCode 当前学科
     * @param noteListResponse   新的笔记列表数据
     */
    fun updateNoteList(page: Int, subjectCode: String, noteListResponse: NoteListResponse): Observable<NoteListResponse>
}
