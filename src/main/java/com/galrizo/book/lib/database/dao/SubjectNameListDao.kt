package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.SubjectNameListEntity

@Dao
interface SubjectNameListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(nameEntity: SubjectNameListEntity)

    /**
     * Returns the subject name row stored under id, or an empty list when there is none.
     */
    @Query(" SELECT * FROM ${SubjectNameListEntity.DATABASE_TABLE_NAME} WHERE id =:id")
    fun query(id: String): MutableList<SubjectNameListEntity>
}
