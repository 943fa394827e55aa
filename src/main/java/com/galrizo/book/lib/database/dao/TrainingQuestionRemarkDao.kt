/*
 * Room access to question-level remarks of trainings, each row tagged with an integer remark type.
 * Every read and delete filters on that type, so remarks of different types for the same training
 * and question are read and cleared independently. Reads and deletes work at two levels, a whole
 * training or a single question. A batch read covers several trainings but is restricted to one
 * region.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity

@Dao
interface TrainingQuestionRemarkDao {


    @Query(
        "SELECT * FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} = :trainingId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType"
    )
    /**
     * Stored remarks of this type for the training; questions without one are absent.
     */
    fun query(
        trainingId: String,
        remarkType: Int
    ): MutableList<TrainingQuestionRemarkEntity>


    @Query(
        "SELECT * FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} = :trainingId" +
                " AND ${TrainingQuestionRemarkEntity.QUESTION_ID} = :questionId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType"
    )
    /**
     * Same query narrowed to one question.
     */
    fun query(
        trainingId: String,
        questionId: String,
        remarkType: Int
    ): MutableList<TrainingQuestionRemarkEntity>

    @Query(
        "SELECT * FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} IN(:trainingIdList)" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType" +
                " AND region =:region;"
    )
    /**
     * Example: ids [a, b], region r and type 1 return the rows of a or b whose region is r and
     * whose type is 1. An empty id list returns nothing.
     */
    fun queryBatch(
        trainingIdList: List<String>,
        region: String,
        remarkType: Int
    ): MutableList<TrainingQuestionRemarkEntity>

    /**
     * Conflicting rows are replaced, so saving a remark again overwrites the stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: Array<TrainingQuestionRemarkEntity>)

    @Delete
    fun delete(value: Array<TrainingQuestionRemarkEntity>)

    @Query(
        "DELETE FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME}" +
                " WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} =:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType"
    )
    /**
     * Clears the remarks of this type for every question in the training, leaving other types
     * untouched.
     */
    fun delete(trainingId: String, remarkType: Int)

    @Query(
        "DELETE FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} =:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.QUESTION_ID} =:questionId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType"
    )
    /**
     * The narrowest delete: only this question's remarks of this type.
     */
    fun delete(trainingId: String, questionId: String, remarkType: Int)

}
