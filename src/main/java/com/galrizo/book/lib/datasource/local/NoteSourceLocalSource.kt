/*
 * Declares the local store for a notebook's note source entries: query all by notebook id,
 * optionally with an update flag, save a list, or delete one entry.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.NoteSourceEntity

import io.reactivex.Observable

interface NoteSourceLocalSource {
    /**
     * 根据笔记本id获取所有笔记内容
     */
    fun query(noteBookId: String): Observable<List<NoteSourceEntity>>

    fun query(noteBookId: String,needUpdate: Boolean):  Observable<List<NoteSourceEntity>>

    /**
     * 保存笔记内容
     */
    fun save(noteEntity: List<NoteSourceEntity>): Observable<Boolean>

    /**
     * 删除某个笔记的某一页
     */
    fun delete(noteSourceEntity: NoteSourceEntity): Observable<Boolean>
}
