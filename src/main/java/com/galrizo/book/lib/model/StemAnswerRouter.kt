/*
 * Writes each value into one of six maps owned by the caller; TrainingAnswerMapsBuilder reads
 * those maps back after routing, so the router's only effect is through them.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.datasource.bean.ContentRegion

/**
 * Sorts an answer (action 2) or an addition (any other action) into the
 * objective, subjective or stem maps by region and question type.
 */
internal class StemAnswerRouter(
    private val stemIdMapObjective: MutableMap<String, String>,
    private val stemIdAdditionMapObjective: MutableMap<String, String>,
    private val stemIdMapSubjective: MutableMap<String, ArrayList<String>>,
    private val stemIdAdditionMapSubjective: MutableMap<String, ArrayList<String>>,
    private val stemIdMapStem: MutableMap<String, ArrayList<String>>,
    private val stemIdAdditionMapStem: MutableMap<String, ArrayList<String>>
) :
    (String, String, String, Int, String, String) -> Unit {
    override fun invoke(
        stemId: String,
        type: String,
        region: String,
        action: Int,
        answer: String,
        additionalAnswer: String
    ) {
        // A region equal to neither the answer nor the stem region value stores nothing.
        when (region) {
            ContentRegion.ANSWER_REGION.value -> {
                // Choice and judgement types hold one string per stem, so a later value for the
                // same stem id replaces the earlier one; a type outside both groups stores
                // nothing.
                if (type == QuestionType.SINGLE_CHOICE.value
                    || type == QuestionType.MULTIPLE_CHOICE.value
                    || type == QuestionType.INDEFINITE_CHOICE.value
                    || type == QuestionType.JUDGEMENT.value
                ) {
                    // Action 2 stores the answer argument; any other action stores
                    // additionalAnswer, so the unused argument may be empty.
                    if (action == 2) {
                        stemIdMapObjective[stemId] = answer
                    } else {
                        stemIdAdditionMapObjective[stemId] = additionalAnswer
                    }
                } else if (type == QuestionType.COMPLETION.value
                    || type == QuestionType.FREE_RESPONSE.value
                    || type == QuestionType.COMPREHENSIVE.value
                ) {
                    // Completion, free-response and comprehensive types keep every value in
                    // arrival order.
                    if (action == 2) {
                        stemIdMapSubjective.run {
                            StemAnswerAppender(stemId, answer, this)
                        }
                    } else {
                        stemIdAdditionMapSubjective.run {
                            StemAnswerAppender(stemId, additionalAnswer, this)
                        }
                    }
                }
            }
            // The stem region does not check the question type, so any type appends here.
            ContentRegion.STEM_REGION.value -> {
                if (action == 2) {
                    stemIdMapStem.run {
                        StemAnswerAppender(stemId, answer, this)
                    }
                } else {
                    stemIdAdditionMapStem.run {
                        StemAnswerAppender(stemId, additionalAnswer, this)
                    }
                }
            }
            else -> {
            }
        }
    }
}
