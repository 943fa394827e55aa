/*
 * Merges the objective and subjective answers keyed by stem id into one map. It passes that map to
 * convertBookAnswerBeanWrapperAndAnswer together with the submit type from the view model's state,
 * the question bean, the score map read as Float scores and the subjective additions, and collects
 * the resulting wrappers into a new list.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.convertBookAnswerBeanWrapperAndAnswer
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.enums.SubmitStatueEnum

internal class AnswerWrapperBuilder(
    private val viewModel: BookRemarkReviewViewModel,
    private val bean: WrongQuestionBean,
    private val scoreMap: Map<*, *>
) : (Map<String, String>, Map<String, ArrayList<NoteWritingResponse>>, Map<String, ArrayList<String>>) -> ArrayList<BookAnswerBeanWrapper> {
    override fun invoke(
        stemIdMapObjective: Map<String, String>,
        stemIdMapSubjective: Map<String, ArrayList<NoteWritingResponse>>,
        stemIdAdditionMapSubjective: Map<String, ArrayList<String>>
    ): ArrayList<BookAnswerBeanWrapper> {
        // Objective values are strings and subjective values are note lists, so the map is typed
        // Any; subjective is put second, so a stem id present in both keeps its subjective notes.
        val allAnswer = mutableMapOf<String, Any>().apply {
            putAll(stemIdMapObjective)
            putAll(stemIdMapSubjective)
        }
        return ArrayList<BookAnswerBeanWrapper>().apply {
            addAll(
                convertBookAnswerBeanWrapperAndAnswer(
                    SubmitStatueEnum.getType(viewModel.submitState),
                    bean, @Suppress("UNCHECKED_CAST") (scoreMap as Map<String, Float>),
                    allAnswer, stemIdAdditionMapSubjective
                )
            )
        }
    }
}
