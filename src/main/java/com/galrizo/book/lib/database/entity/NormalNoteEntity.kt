/*
 * Room table row for a normal note, with the note id as primary key and its content as a
 * NoteContent column. Room can store that column only through a type converter, and NoteConverter
 * provides a mapping between NoteContent and compressed bytes. Both fields are nullable vars,
 * although the constructor requires non-null values.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galrizo.book.lib.datasource.bean.NoteContent

/**
 * 普通笔记实体表
 */
@Entity(tableName = NormalNoteEntity.DATABASE_TABLE_NAME)
class NormalNoteEntity(
    noteId: String,
    content: NoteContent
) {
    /**
     * 笔记id
     */
    @PrimaryKey
    @ColumnInfo(name = PRIMARY_KEY_NOTE_ID)
    var noteId: String? = noteId

    /**
     * 笔记内容
     */
    @ColumnInfo(name = COLUMN_NOTE_CONTENT)
    var content: NoteContent? = content

    /**
     * These names are the ones NormalNoteDao uses in its query text, so renaming a column means
     * changing both places.
     */
    companion object {
        /**
         * 数据库持久化表名
         */
        const val DATABASE_TABLE_NAME = "tb_NormalNoteEntity"

        /**
         * 字段名称
         */
        const val PRIMARY_KEY_NOTE_ID = "noteId"
        const val COLUMN_NOTE_CONTENT = "content"
    }
}
