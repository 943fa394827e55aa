/*
 * Room access to per-subject content history. It has a read, an insert that replaces on key
 * conflict, and a delete, and the read and the delete both filter by subject code.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity

/**
 * 科目内容历史记录
 */
@Dao
interface SubjectContentHistoryDao {

    /**
     * Returns null when the subject has no row. If several rows match, Room returns the first.
     */
    @Query("SELECT * FROM ${SubjectContentHistoryEntity.DATABASE_TABLE_NAME} WHERE  ${SubjectContentHistoryEntity.COLUMN_SUJECT_CODE} =:subjectCode")
    fun query(subjectCode: String): SubjectContentHistoryEntity?


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(subjectContentHistoryEntity: SubjectContentHistoryEntity)

    /**
     * Deletes directly in SQL, so nothing needs to be loaded first, and a subject with no rows is
     * a no-op.
     */
    @Query("DELETE FROM ${SubjectContentHistoryEntity.DATABASE_TABLE_NAME}  WHERE  ${SubjectContentHistoryEntity.COLUMN_SUJECT_CODE} =:subjectCode")
    fun delete(subjectCode: String)
}
