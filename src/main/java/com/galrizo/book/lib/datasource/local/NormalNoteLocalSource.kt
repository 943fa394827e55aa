/*
 * Declares the local store for normal note pages: fetch all pages of one note by id, save a batch,
 * or delete a single page.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.NormalNoteEntity

import io.reactivex.Observable

interface NormalNoteLocalSource {
    /**
     * 根据笔记本id获取所有笔记内容
     */
    fun query(noteId: String): Observable<MutableList<NormalNoteEntity>>

    /**
     * 保存笔记内容
     */
    fun save(noteEntity: MutableList<NormalNoteEntity>): Observable<Boolean>

    /**
     * 删除某个笔记的某一页
     */
    fun delete(noteEntity: NormalNoteEntity): Observable<Boolean>
}
