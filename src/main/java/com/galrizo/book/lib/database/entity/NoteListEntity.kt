/*
 * Room table that caches one page of a subject's note list as a raw response string. getNotePageId
 * builds the id from the logged-in user id, a fixed key, the subject code and the page number.
 * Each user, subject and page therefore gets its own row, and saving the same page again replaces
 * it.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galrizo.book.lib.SchoolBook

/**
 * 笔记列表实体表
 */
@Entity(tableName = NoteListEntity.DATABASE_TABLE_NAME)
class NoteListEntity {
    /**
     * 笔记列表id
     */
    @PrimaryKey
    var id = ""

    /**
     * 笔记列表页码
     */
    @ColumnInfo(name = COLUMN_PAGE)
    var page = 0

    /**
     * 科目代码
     */
    @ColumnInfo(name = SUBJECT_CODE)
    var subjectCode = ""

    /**
     * 笔记列表
     */
    @ColumnInfo(name = NOTE_LIST_RESPONSE)
    var noteListResponse = ""

    /**
     * Example page id: user 7, subject ab and page 2 give 7_note_list_key_ab_2.
     */
    companion object {
        /**
         * 数据库持久化表名
         */
        const val DATABASE_TABLE_NAME = "tb_NoteListEntity"

        /**
         * 页面id中的关键字
         */
        const val KEY_START = "note_list_key_"

        /**
         * 字段名称
         */
        const val COLUMN_PAGE = "page"
        const val SUBJECT_CODE = "subjectCode"
        const val NOTE_LIST_RESPONSE = "note_list_response"

        /**
         * 页面id：用户id_note_list_key_科目代码_页码
         */
        fun getNotePageId(subjectCode: String, page: Int) =
            SchoolBook.userInfo.loginUserId.toString() + "_" + KEY_START + subjectCode + "_" + page
    }
}
