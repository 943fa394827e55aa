/*
 * Declares suspend calls that return appraisals for a class exercise, either raw per question or
 * converted to QuestionAppraiseBean.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.response.ClassExeReviewsResponse
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.lib.datasource.bean.QuestionAppraiseBean

/**
 * 评价Datasource
 */
interface AppraiseDataSource {
    suspend fun syncClassExeAppraise(
        exerciseId: String,
        questionId: String
    ): List<ClassExeReviewsResponse>

    /**
     * Unlike the first call, takes a ClassExeUniversalListBean instead of a single question id.
     */
    suspend fun syncConverterClassExeAppraise(
        exerciseId: String,
        universalBean: ClassExeUniversalListBean
    ): List<QuestionAppraiseBean>
}
