/*
 * Room access to cached note-list pages. save replaces a page with the same id. query must match
 * both the id and the subject code, so an id paired with another subject yields an empty list.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.NoteListEntity

@Dao
interface NoteListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(noteList: NoteListEntity)


    @Query(" SELECT * FROM ${NoteListEntity.DATABASE_TABLE_NAME} WHERE id =:pageId AND ${NoteListEntity.SUBJECT_CODE} =:subjectCode")
    fun query(pageId: String, subjectCode: String): MutableList<NoteListEntity>
}
