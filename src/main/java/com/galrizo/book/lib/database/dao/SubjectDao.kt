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
     * pageId is compared with the student id column, so this lists every subject stored for that
     * student.
     */
    @Query(" SELECT * FROM ${SubjectEntity.DATABASE_TABLE_NAME} WHERE ${SubjectEntity.STUDENT_ID} =:pageId")
    fun query(pageId: String): MutableList<SubjectEntity>
}
