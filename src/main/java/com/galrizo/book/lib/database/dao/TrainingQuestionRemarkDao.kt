package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrizo.book.api.NetworkConfig
import com.galrizo.book.lib.database.entity.QuestionContentEntity
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity

/**
 * Every query and bulk delete here filters on remarkType, so different remark kinds in one table
 * never mix. The array delete matches by primary key only.
 */
@Dao
interface TrainingQuestionRemarkDao {


    /**
     * 没有批注的题目以空批注补齐，再与已有批注合并
     */
    @Query(
        "SELECT " +
                "0 AS ${TrainingQuestionRemarkEntity.DATA_CHANGE_TIME}, " +
                "${TrainingQuestionRemarkEntity.PRIMARY_KEY_QUESTION_ID}," +
                "'${NetworkConfig.USER_ID}' AS ${TrainingQuestionRemarkEntity.STUDENT_ID}," +
                "${TrainingQuestionRemarkEntity.TRAINING_ID}," +
                "0 AS ${TrainingQuestionRemarkEntity.REMARK_UPDATE_TIME}," +
                "${TrainingQuestionRemarkEntity.REMARK_TYPE}," +
                "0  AS ${TrainingQuestionRemarkEntity.USER_ID}," +
                "'[]'  AS ${TrainingQuestionRemarkEntity.REMARK} " +
                "FROM ${QuestionContentEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${QuestionContentEntity.TRAINING_ID} = :trainingId " +
                "AND ${QuestionContentEntity.QUESTION_ID} NOT IN (" +
                "SELECT ${TrainingQuestionRemarkEntity.PRIMARY_KEY_QUESTION_ID} FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID}=:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType" +
                ") GROUP BY ${QuestionContentEntity.QUESTION_ID} " +
                "UNION (" +
                "SELECT * FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID}=:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType" +
                ");"
    )
    /**
     * UNION pairs columns by position, so the placeholder column list must follow the remark
     * table's column order. Adding an entity column means updating both merge queries. NOT IN
     * keeps placeholders from duplicating stored remarks, and GROUP BY yields one placeholder per
     * question id. The placeholder student id comes from NetworkConfig.USER_ID, fixed into the SQL
     * text when the code is built. For example, with questions q1, q2 and q3, where only q2 has a
     * remark of this type, the result is empty '[]' rows for q1 and q3 plus the stored row for q2.
     */
    fun query(
        trainingId: String,
        remarkType: Int
    ): MutableList<TrainingQuestionRemarkEntity>?


    @Query(
        "SELECT " +
                "0 AS ${TrainingQuestionRemarkEntity.DATA_CHANGE_TIME}, " +
                "${TrainingQuestionRemarkEntity.PRIMARY_KEY_QUESTION_ID}," +
                "'${NetworkConfig.USER_ID}' AS ${TrainingQuestionRemarkEntity.STUDENT_ID}," +
                "${TrainingQuestionRemarkEntity.TRAINING_ID}," +
                "0 AS ${TrainingQuestionRemarkEntity.REMARK_UPDATE_TIME}," +
                "${TrainingQuestionRemarkEntity.REMARK_TYPE}," +
                "0  AS ${TrainingQuestionRemarkEntity.USER_ID}," +
                "'[]'  AS ${TrainingQuestionRemarkEntity.REMARK} " +
                "FROM ${QuestionContentEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${QuestionContentEntity.TRAINING_ID} = :trainingId " +
                "AND ${QuestionContentEntity.QUESTION_ID} =:questionId " +
                "AND ${QuestionContentEntity.QUESTION_ID} NOT IN (" +
                "SELECT ${TrainingQuestionRemarkEntity.PRIMARY_KEY_QUESTION_ID} FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID}=:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType" +
                ") GROUP BY ${QuestionContentEntity.QUESTION_ID} " +
                "UNION (" +
                "SELECT * FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID}=:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.PRIMARY_KEY_QUESTION_ID} =:questionId " +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType" +
                ");"
    )
    /**
     * Same merge narrowed to one question: either a single placeholder or that question's stored
     * rows.
     */
    fun query(
        trainingId: String,
        questionId: String,
        remarkType: Int
    ): MutableList<TrainingQuestionRemarkEntity>?

    @Query(
        "SELECT * FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} IN(:trainingIdList)" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType" +
                " AND region =:region;"
    )
    /**
     * Returns stored remarks only, with no placeholders, so questions without a remark of this
     * type are absent.
     */
    fun queryBatch(
        trainingIdList: List<String>,
        region: String,
        remarkType: Int
    ): MutableList<TrainingQuestionRemarkEntity>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: Array<TrainingQuestionRemarkEntity>)

    /**
     * Matches the given rows by primary key only.
     */
    @Delete
    fun delete(value: Array<TrainingQuestionRemarkEntity>)

    @Query(
        "DELETE FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME}" +
                " WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} =:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType"
    )
    /**
     * Removes all remarks of this type for the training. Other types stay.
     */
    fun delete(trainingId: String, remarkType: Int)

    @Query(
        "DELETE FROM ${TrainingQuestionRemarkEntity.DATABASE_TABLE_NAME} " +
                "WHERE ${TrainingQuestionRemarkEntity.TRAINING_ID} =:trainingId" +
                " AND ${TrainingQuestionRemarkEntity.PRIMARY_KEY_QUESTION_ID} =:questionId" +
                " AND ${TrainingQuestionRemarkEntity.REMARK_TYPE} = :remarkType"
    )
    /**
     * Removes only one question's remark of this type.
     */
    fun delete(trainingId: String, questionId: String, remarkType: Int)

}
