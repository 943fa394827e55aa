/*
 * Room entity storing one bookCheck string per subject in tb_SubjectContentHistoryEntity;
 * subjectCode is the primary key, so each subject code has at most one row.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = SubjectContentHistoryEntity.DATABASE_TABLE_NAME)
class SubjectContentHistoryEntity {
    @PrimaryKey()
    @ColumnInfo(name = COLUMN_SUJECT_CODE)
    var subjectCode = ""

    @ColumnInfo(name = COLUMN_BOOK_CHECK)
    var bookCheck = ""

    companion object {
        const val DATABASE_TABLE_NAME = "tb_SubjectContentHistoryEntity"
        const val COLUMN_SUJECT_CODE = "subjectCode"
        const val COLUMN_BOOK_CHECK = "bookCheck"
    }
}
