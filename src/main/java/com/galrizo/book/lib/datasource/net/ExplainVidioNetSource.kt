/*
 * Declares one suspend lookup that takes a question id with limit and page values and returns a
 * list of ExplainVideoResponse.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.response.ExplainVideoResponse

interface ExplainVidioNetSource {

    suspend fun getVideoExplainInfo(
        questionId: String?, limit: Int,
        page: Int
    ):List<ExplainVideoResponse>
}
