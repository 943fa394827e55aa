/*
 * Maps each row of the tb_NetAnswerEntity Room table to a mutable object with one property per
 * column, keyed by questionId alone, so the table holds at most one row per question id. Every
 * property has a default value and the class keeps its no-argument constructor, which Room uses to
 * create an instance before assigning each column. Column names come from the companion constants,
 * so queries built from the same constants follow the schema.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ReDrawAnswerEntity.DATABASE_TABLE_NAME)
class ReDrawAnswerEntity {

    @PrimaryKey
    @ColumnInfo(name = PRIMARY_KEY_QUESTION_ID)
    var questionId: String = ""

    @ColumnInfo(name = COLUMN_QUESTION_ID)
    var id: String = ""

    @ColumnInfo(name = COLUMN_USER_ID)
    var userId: Int = 0

    /**
     * Room stores Boolean properties as INTEGER 0 or 1, whereas hasSimilarQuestion below is an Int
     * and can hold any integer.
     */
    @ColumnInfo(name = COLUMN_HAS_MICRO_COURSE)
    var hasMicroCourse: Boolean = false

    @ColumnInfo(name = COLUMN_HAS_SIMILAR_QUESTION)
    var hasSimilarQuestion: Int = 0

    @ColumnInfo(name = COLUMN_PRACTICE_TYPE)
    var practiceType: String = ""

    @ColumnInfo(name = COLUMN_BUSINESS_ID)
    var businessId: String = ""

    @ColumnInfo(name = COLUMN_CREATE_TIME)
    var createTime: String = ""

    @ColumnInfo(name = COLUMN_UPDATE_TIME)
    var updateTime: String = ""

    @ColumnInfo(name = COLUMN_DATA_CHANGE_TIME)
    var dataChangeTime: String = ""

    @ColumnInfo(name = COLUMN_MASTED)
    var mastered: Boolean = false

    /**
     * The list and statistics columns are plain Strings with no type converter attached, so Room
     * writes and reads their text unchanged.
     */
    @ColumnInfo(name = COLUMN_KNOWLEDGE_LIST)
    var knowledgeList: String = ""

    @ColumnInfo(name = COLUMN_LABEL_LIST)
    var labelList: String = ""

    @ColumnInfo(name = COLUMN_HISTORY_ANSWER_LIST)
    var historyQuestionAnswerList: String = ""

    @ColumnInfo(name = COLUMN_STATISTICS)
    var statistics: String = ""

    @ColumnInfo(name = WRONG_COUNT)
    var wrongCount: Int = 0

    @ColumnInfo(name = ANSWER_COUNT)
    var answerCount: Int = 0

    @ColumnInfo(name = COLUMN_STEM_NOTE_NEW)
    var additionStemNotes: String = ""

    @ColumnInfo(name = COLUMN_STEM_NOTE)
    var additionStemNote: String = ""

    /**
     * These are const vals because annotation arguments such as tableName and name must be
     * compile-time constants.
     */
    companion object {
        const val DATABASE_TABLE_NAME = "tb_NetAnswerEntity"
        const val PRIMARY_KEY_QUESTION_ID = "questionId"

        const val COLUMN_QUESTION_ID = "question_id"
        const val COLUMN_USER_ID = "userId"
        const val COLUMN_HAS_SIMILAR_QUESTION = "hasSimilarQuestion"
        const val COLUMN_PRACTICE_TYPE = "practiceType"
        const val COLUMN_BUSINESS_ID = "businessId"
        const val COLUMN_CREATE_TIME = "createTime"
        const val COLUMN_UPDATE_TIME = "updateTime"
        const val COLUMN_DATA_CHANGE_TIME = "dataChangeTime"
        const val COLUMN_HAS_MICRO_COURSE = "hasMicroCourse"
        const val COLUMN_MASTED = "mastered"
        const val COLUMN_KNOWLEDGE_LIST = "knowledgeList"
        const val COLUMN_LABEL_LIST = "labelList"
        const val COLUMN_HISTORY_ANSWER_LIST = "historyQuestionAnswerList"
        const val COLUMN_STATISTICS = "statistics"
        const val WRONG_COUNT = "wrongCount"
        const val ANSWER_COUNT = "answerCount"
        const val COLUMN_STEM_NOTE_NEW = "stemNoteNew"
        const val COLUMN_STEM_NOTE = "stemNote"
    }

}
