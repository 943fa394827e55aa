/*
 * Room access to a training's photo question-marking rows. It can read all of a training's rows,
 * save with replacement on key conflict, and delete either the given entities or every row under a
 * training id.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.TrainingAnswerTopicPositioningEntity

/**
 * 题拍照标记
 */

@Dao
interface TrainingAnswerTopicPositioningDao {


    @Query(
        " SELECT * FROM ${TrainingAnswerTopicPositioningEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerTopicPositioningEntity.TRAINING_ID} =:trainingId"
    )
    fun query(trainingId: String): List<TrainingAnswerTopicPositioningEntity>

    /**
     * REPLACE deletes the conflicting row and then inserts the new one, so no field of the old row
     * survives.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: Array<TrainingAnswerTopicPositioningEntity>)

    @Delete
    fun delete(value: Array<TrainingAnswerTopicPositioningEntity>)

    @Query(
        " DELETE FROM ${TrainingAnswerTopicPositioningEntity.DATABASE_TABLE_NAME} WHERE " +
                "${TrainingAnswerTopicPositioningEntity.TRAINING_ID} =:trainingId"
    )
    fun delete(trainingId: String)

}
