package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.galrizo.book.lib.database.entity.ReDrawAnswerEntity

@Dao
interface RedrawAnswerDao {
    /**
     * No conflict strategy is set, so Room's default abort applies and inserting an existing key
     * throws.
     */
    @Insert
    fun save(redrawAnswerEntity: ReDrawAnswerEntity)

    @Delete
    fun delete(redrawAnswerEntity: ReDrawAnswerEntity)

    @Query(
        " SELECT * FROM ${ReDrawAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "${ReDrawAnswerEntity.PRIMARY_KEY_STUDENT_ID} =:userId AND " +
                "${ReDrawAnswerEntity.TRAINING_ID} =:id AND " +
                "${ReDrawAnswerEntity.REDRAW_ANSWER_TYPE} =:type "
    )
    fun query(
        id: String,
        type: String,
        userId: Int
    ): ReDrawAnswerEntity?

    @Query(
        " SELECT * FROM ${ReDrawAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "${ReDrawAnswerEntity.PRIMARY_KEY_STUDENT_ID} =:userId AND " +
                "${ReDrawAnswerEntity.TRAINING_ID} =:id AND " +
                "${ReDrawAnswerEntity.MAX_CREATE_TIME} <:dataChangeTime ORDER BY ${ReDrawAnswerEntity.MAX_CREATE_TIME}"
    )
    /**
     * Matches only rows whose max create time is before dataChangeTime, ordered ascending. With a
     * single nullable result, Room returns the first row, which is the earliest match.
     */
    fun query(
        id: String,
        userId: Int,
        dataChangeTime: String
    ): ReDrawAnswerEntity?
}
