/*
 * Room access to answer timing rows per training. The batch read has no region filter and returns
 * every row for the listed training ids.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.TrainingAnswerTimeEntity

@Dao
interface TrainingAnswerTimeDao {


    @Query("SELECT * FROM ${TrainingAnswerTimeEntity.DATABASE_TABLE_NAME} WHERE ${TrainingAnswerTimeEntity.TRAINING_ID} =:trainingId")
    fun query(trainingId: String): MutableList<TrainingAnswerTimeEntity>

    @Query("SELECT * FROM ${TrainingAnswerTimeEntity.DATABASE_TABLE_NAME} WHERE ${TrainingAnswerTimeEntity.TRAINING_ID} IN(:trainingIdList);")
    fun queryBatch(trainingIdList: Array<String>): MutableList<TrainingAnswerTimeEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: Array<TrainingAnswerTimeEntity>)

    @Delete
    fun delete(value: Array<TrainingAnswerTimeEntity>)

    @Query("DELETE FROM ${TrainingAnswerTimeEntity.DATABASE_TABLE_NAME} WHERE ${TrainingAnswerTimeEntity.TRAINING_ID} =:trainingId")
    fun delete(trainingId: String)
}
