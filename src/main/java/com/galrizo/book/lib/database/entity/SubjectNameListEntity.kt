/*
 * Room entity holding the note-list subject string, one row per user under the id from subjectId.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galrizo.book.lib.SchoolBook

@Entity(tableName = SubjectNameListEntity.DATABASE_TABLE_NAME)
class SubjectNameListEntity {
    @PrimaryKey
    var id = ""

    @ColumnInfo(name = NOTE_LIST_SUBJECT)
    var noteListSubject = ""

    companion object {
        const val DATABASE_TABLE_NAME = "tb_SubjectNameListEntity"
        const val NOTE_LIST_SUBJECT = "noteListSubject"
        const val KEY_START = "subject_name_list_key_"
        /**
         * A getter, so it reads the current login user on each access: user 42 gives
         * "42_subject_name_list_key_".
         */
        val subjectId: String
            get() = SchoolBook.getUserInfo().loginUserId.toString() + "_" + KEY_START
    }
}
