package com.galrizo.assignment.datasource

/**
 * 提交答案各任务的上下文内容
 */
data class SubmitAnswerContext(
    val repository: AssignmentDetailRepository,
    val questionList: List<AbsQuestion>,
    val receivedId: String
) {

}
