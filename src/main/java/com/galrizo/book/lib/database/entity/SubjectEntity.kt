/*
 * Room entity caching one page of subject data as a string, one row per user and page, with ids
 * made by getIdByPage.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galrizo.book.lib.SchoolBook

@Entity(tableName = SubjectEntity.DATABASE_TABLE_NAME)
class SubjectEntity {
    @PrimaryKey
    var id = ""

    @ColumnInfo(name = COLUMN_PAGE)
    var page = 0

    @ColumnInfo(name = COLUMN_PAGE_DATA)
    var subjectPageData = ""

    companion object {
        const val DATABASE_TABLE_NAME = "tb_SubjectEntity"
        const val KEY_START = "subject_key_"
        const val COLUMN_PAGE = "page"
        const val COLUMN_PAGE_DATA = "subjectPageData"
        /**
         * Prefixes the logged-in user id, so user 42 and page 3 give "42_subject_key_3" and two
         * users never share a row for the same page.
         */
        fun getIdByPage(page: Int): String {
            return SchoolBook.getUserInfo().loginUserId.toString() + "_" + KEY_START + page
        }
    }
}
