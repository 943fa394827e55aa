/*
 * Room access to note source rows grouped by notebook id. save inserts each row or replaces it by
 * its combined notebook-and-note key. The two queries return a notebook's rows, either all of them
 * or only those whose needUpdate flag equals the given value.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.NoteSourceEntity

@Dao
interface NoteSourceDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(noteEntity: List<NoteSourceEntity>)

    @Delete
    fun delete(noteSourceEntity: NoteSourceEntity)


    @Query("SELECT * FROM ${NoteSourceEntity.DATABASE_TABLE_NAME} WHERE ${NoteSourceEntity.COLUMN_NOTE_BOOK_ID} =:noteBookId")
    fun query(noteBookId: String): MutableList<NoteSourceEntity>

    @Query("SELECT * FROM ${NoteSourceEntity.DATABASE_TABLE_NAME} WHERE ${NoteSourceEntity.COLUMN_NOTE_BOOK_ID} =:noteBookId AND ${NoteSourceEntity.COLUMN_NEED_UPDATE} =:needUpdate")
    fun query(noteBookId: String, needUpdate: Boolean): MutableList<NoteSourceEntity>

}
