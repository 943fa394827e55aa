package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.response.ClassExeReviewsResponse

/**
 * Network source for class exercise reviews; call it from a coroutine.
 */
interface AppraiseNetSource {
    /**
     * 同步当前题目评论
     *
     * @param interactiveId 互动id
     * @param stemQuestionId 题目id
     */
    suspend fun syncClassExeAppraise(interactiveId: String?, stemQuestionId: String?):
            List<ClassExeReviewsResponse>
}
