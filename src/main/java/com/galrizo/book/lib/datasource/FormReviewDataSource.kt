package com.galrizo.book.lib.datasource

import com.galrizo.book.api.request.ReformResultBean

/**
 * 订正录音
 */
interface FormReviewDataSource {
    /** 提交点评数据 */
    suspend fun submitReview(
        practiceType: String,
        wrongQuestionId: String,
        questionId: String,
        subjectiveMarkList: List<ReformResultBean>
    )
}
