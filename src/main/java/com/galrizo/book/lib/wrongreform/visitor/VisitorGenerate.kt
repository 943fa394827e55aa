/*
 * Builds a BookVisitor with the answer and question lists assigned and leaves both addComponent
 * steps to the caller, RecyclerView component first.
 */
package com.galrizo.book.lib.wrongreform.visitor

import android.content.Context
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper

class VisitorGenerate {
    private fun createVisitor(
        context: Context,
        answerDataList: List<BookAnswerBeanWrapper>,
        questionDataList: List<BookQuestionBeadWrapper>? = null
    ): IHomeWorkVisitor {
        // Inside the lambda this is the new visitor, so the assignments set its fields and build()
        // returns it.
        return BookVisitor.generate(context) {
            leftData = questionDataList
            rightData = answerDataList
            build()
        }
    }

    fun getVisitor(
        context: Context,
        answerDataList: List<BookAnswerBeanWrapper>,
        questionDataList: List<BookQuestionBeadWrapper>? = null
    ): IHomeWorkVisitor {
        return createVisitor(context, answerDataList, questionDataList)
    }
}
