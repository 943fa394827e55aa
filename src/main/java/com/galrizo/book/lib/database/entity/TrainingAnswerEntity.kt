/*
 * Stores training answers in tb_trainingAnswer as one row per piece of content, located by
 * training, stem, region, region index, order and content type. Those six columns form Room's
 * composite primary key, while questionId, questionType and content are plain data. mainId and
 * getMainId turn the same six values into one hyphen-joined string, and orderInt reads the order
 * text back as a number.
 */
package com.galrizo.book.lib.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room requires primary key columns to be non-null, which the non-null String and Int properties
 * satisfy.
 */
@Entity(tableName = TrainingAnswerEntity.DATABASE_TABLE_NAME, primaryKeys = [TrainingAnswerEntity.TRAINING_ID, TrainingAnswerEntity.STEM_ID, TrainingAnswerEntity.ANSWER_REGION, TrainingAnswerEntity.REGION_INDEX, TrainingAnswerEntity.ORDER, TrainingAnswerEntity.CONTENT_TYPE])
class TrainingAnswerEntity {
    /**
     * The stored key is the six columns that mainId() joins, so one training keeps many answers.
     */
    var trainingId = ""

    @ColumnInfo(name = QUESTION_ID)
    var questionId = ""

    @ColumnInfo(name = QUESTION_TYPE)
    var questionType = ""

    @ColumnInfo(name = STEM_ID)
    var stemId = ""

    @ColumnInfo(name = ORDER)
    var order = ""

    @ColumnInfo(name = ANSWER_REGION)
    var region = ""

    @ColumnInfo(name = REGION_INDEX)
    var regionIndex = 0

    @ColumnInfo(name = CONTENT_TYPE)
    var contentType = ""

    /**
     * contentType对应的数据
     */
    @ColumnInfo(name = CONTENT)
    var content = ""
    fun mainId(): String {
        return getMainId(trainingId, stemId, region, regionIndex, contentType, order)
    }

    /**
     * The literal text "null" maps to null; any other text that is not a decimal integer makes
     * toInt throw NumberFormatException.
     */
    val orderInt: Int?
        get() = if ("null" == order) null else order.toInt()

    override fun toString(): String {
        return "TrainingAnswerEntity(" +
                "trainingId='" + trainingId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", questionType='" + questionType + '\'' +
                ", stemId='" + stemId + '\'' +
                ", order='" + order + '\'' +
                ", region='" + region + '\'' +
                ", regionIndex=" + regionIndex +
                ", contentType='" + contentType + '\'' +
                ", content='" + content + '\'' +
                ')'
    }

    companion object {
        const val DATABASE_TABLE_NAME = "tb_trainingAnswer"
        /**
         * The trainingId column takes its name from the property, which has the same value.
         */
        const val TRAINING_ID = "trainingId"
        const val QUESTION_ID = "questionId"
        const val QUESTION_TYPE = "question_type"
        const val STEM_ID = "stemId"
        const val ORDER = "order"
        const val ANSWER_REGION = "region"
        const val REGION_INDEX = "regionIndex"
        const val CONTENT_TYPE = "contentType"
        const val CONTENT = "content"

        /**
         * [.trainingId] + [.stemId] + [.region] + [.regionIndex] + [.contentType] + [.order]
         */
        fun getMainId(
            trainingId: String,
            stemId: String,
            region: String,
            regionIndex: Int,
            contentType: String,
            order: String
        ): String {
            // Example: t1, s2, A, 0, text and 1 give "t1-s2-A-0-text-1".
            return "$trainingId-$stemId-$region-$regionIndex-$contentType-$order"
        }
    }
}
