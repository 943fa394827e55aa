/*
 * Serves ExplainVidioNetSource by forwarding questionId, limit and page, plus credentials,
 * loginUserId and the literal "1.0", to a BookVideoExplainController suspend call on
 * schoolBookRetrofit and returning its list unchanged; a null questionId throws through !! before
 * the request.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookVideoExplainController
import com.galrizo.book.api.response.ExplainVideoResponse
import com.galrizo.book.lib.SchoolBook

internal class ExplainVideoNetSourceImpl : ExplainVidioNetSource {

    override suspend fun getVideoExplainInfo(
        questionId: String?, limit: Int, page: Int
    ): List<ExplainVideoResponse> {
        return  SchoolBook.schoolBookRetrofit.createService(BookVideoExplainController::class.java)
            .getVideoExplainInfo(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                questionId!!,limit,page,SchoolBook.userInfo.loginUserId,
                "1.0"
            )
    }

}
