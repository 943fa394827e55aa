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
     * Returns every stored subject name row, or an empty list when the table is empty.
     */
    @Query(" SELECT * FROM ${SubjectNameListEntity.DATABASE_TABLE_NAME}")
    fun query(id: String): MutableList<SubjectNameListEntity>
}
