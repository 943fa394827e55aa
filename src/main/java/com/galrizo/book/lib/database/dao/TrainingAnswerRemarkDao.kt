/*
 * Room access to remarks attached to training answers. It offers per-training and region-limited
 * batch reads, saves that replace on key conflict, and deletes by entity or by training id.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity

@Dao
interface TrainingAnswerRemarkDao {


    @Query(
        " SELECT * FROM ${TrainingAnswerRemarkEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerRemarkEntity.TRAINING_ID} =:trainingId "
    )
    fun query(trainingId: String): MutableList<TrainingAnswerRemarkEntity>


    @Query(
        " SELECT * FROM ${TrainingAnswerRemarkEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerRemarkEntity.TRAINING_ID} IN(:trainingIdList) AND region =:region;"
    )
    /**
     * A row is returned only if its training id is in the list and its region matches exactly.
     * Rows of listed trainings that belong to another region are left out.
     */
    fun queryBatch(trainingIdList: List<String>, region: String): MutableList<TrainingAnswerRemarkEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: Array<TrainingAnswerRemarkEntity>)

    @Delete
    fun delete(value: Array<TrainingAnswerRemarkEntity>)

    @Query(
        " DELETE FROM ${TrainingAnswerRemarkEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerRemarkEntity.TRAINING_ID} =:trainingId"
    )
    fun delete(trainingId: String)

}
