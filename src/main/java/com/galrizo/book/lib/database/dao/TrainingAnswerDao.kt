/*
 * Room access to stored training answers, keyed by training id. Reads fetch one training at a
 * time, or a batch limited to one region. Writes replace rows on key conflict, and deletes work
 * either by entity or by whole training id.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity

@Dao
interface TrainingAnswerDao {


    @Query(
        " SELECT * FROM ${TrainingAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerEntity.TRAINING_ID} =:trainingId"
    )
    fun query(trainingId: String): List<TrainingAnswerEntity>

    @Query(
        " SELECT * FROM ${TrainingAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerEntity.TRAINING_ID} IN(:trainingIdList) AND region =:region;"
    )
    /**
     * Room expands the array into the IN list. A row must also match the region exactly, and an
     * empty array matches nothing.
     */
    fun queryBatch(trainingIdList: Array<String>,region:String): List<TrainingAnswerEntity>


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list:Array<TrainingAnswerEntity>)

    @Delete
    fun delete(value: Array<TrainingAnswerEntity>)

    @Query(
        " DELETE FROM ${TrainingAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerEntity.TRAINING_ID} =:trainingId"
    )
    fun delete(trainingId:String)
}
