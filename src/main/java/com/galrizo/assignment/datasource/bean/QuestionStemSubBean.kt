/*
 * Identifies a question within a stem; equals and hashCode use only questionId and stemId, so
 * beans that differ only in questionType collapse to one entry in sets and map keys.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.QuestionType

data class QuestionStemSubBean(
    val questionId: String,
    val stemId: String,
    val questionType: QuestionType? = null,
) {
    // Equality ignores questionType
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, not just a compatible type.
        if (javaClass != other?.javaClass) return false

        other as QuestionStemSubBean

        if (questionId != other.questionId) return false
        if (stemId != other.stemId) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, keeping equal beans in the same hash
        // bucket.
        var result = questionId.hashCode()
        result = 31 * result + stemId.hashCode()
        return result
    }
}
