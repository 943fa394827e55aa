package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.SubjectEntity

@Dao
interface SubjectDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(subjectEntity: SubjectEntity)

    @Delete
    fun delete(subjectEntity: SubjectEntity)

    /**
     * pageId is the row id, made of the user id and the page.
     */
    @Query(" SELECT * FROM ${SubjectEntity.DATABASE_TABLE_NAME} WHERE id =:pageId")
    fun query(pageId: String): MutableList<SubjectEntity>
}
