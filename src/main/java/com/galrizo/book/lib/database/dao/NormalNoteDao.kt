/*
 * Room access to the normal-note table. save overwrites any row with the same note id. query
 * filters on the primary key, so its list holds at most one row.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.NormalNoteEntity

@Dao
interface NormalNoteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(normalNote: MutableList<NormalNoteEntity>)

    @Delete
    fun delete(normalNote: NormalNoteEntity)

    @Query(" SELECT * FROM ${NormalNoteEntity.DATABASE_TABLE_NAME} WHERE ${NormalNoteEntity.PRIMARY_KEY_NOTE_ID} =:noteId")
    fun query(noteId: String): MutableList<NormalNoteEntity>?
}
