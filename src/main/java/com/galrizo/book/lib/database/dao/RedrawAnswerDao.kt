/*
 * Room access to redraw answer rows. Rows are looked up by id and user id, together with either a
 * practice type or a data change time. Each lookup returns a single nullable row.
 */
package com.galrizo.book.lib.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.galrizo.book.lib.database.entity.ReDrawAnswerEntity

@Dao
interface RedrawAnswerDao {
    /**
     * No conflict strategy is given, so Room's default abort applies and inserting a row whose key
     * already exists throws instead of replacing it.
     */
    @Insert
    fun save(redrawAnswerEntity: ReDrawAnswerEntity)

    @Delete
    fun delete(redrawAnswerEntity: ReDrawAnswerEntity)

    @Query(
        " SELECT * FROM ${ReDrawAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "id =:id AND " +
                "${ReDrawAnswerEntity.COLUMN_PRACTICE_TYPE} =:type AND " +
                "${ReDrawAnswerEntity.COLUMN_USER_ID} =:userId "
    )
    /**
     * Returns null when no row matches the id, type and user together.
     */
    fun query(
        id: String,
        type: String,
        userId: Int
    ): ReDrawAnswerEntity?

    @Query(
        " SELECT * FROM ${ReDrawAnswerEntity.DATABASE_TABLE_NAME} WHERE " +
                "id =:id AND " +
                "${ReDrawAnswerEntity.COLUMN_DATA_CHANGE_TIME} =:dataChangeTime AND " +
                "${ReDrawAnswerEntity.COLUMN_USER_ID} =:userId "
    )
    /**
     * Matches only the row saved with this data change time. With a single nullable result, Room
     * returns the first row.
     */
    fun query(
        id: String,
        userId: Int,
        dataChangeTime: String
    ): ReDrawAnswerEntity?
}
