/*
 * Builds the submit answers by combining the answers that the answer source returns for the
 * received id with stems assembled from the context's question list.
 */
package com.galrizo.assignment.datasource

/**
 * 生成题目答案内容
 */
class QuestionAnswerListJob(
    private val context: SubmitAnswerContext
) {

    suspend operator fun invoke() = with(context) {
        val answerQuestionList =
            repository.answerDataSource.createAnswerAndUploadRemark(receivedId)
        val assignmentQuestionList = QuestionFactory.assembleQuestionStemList(questionList)

        AnswerFactory.createSubmitAnswer(answerQuestionList, assignmentQuestionList)
    }
}
