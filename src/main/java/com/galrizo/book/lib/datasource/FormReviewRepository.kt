/*
 * A singleton repository that passes correction-recording review submissions to a network source.
 * It holds that source as its only dependency, and getInstance creates the source on first use.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.request.ReformResultBean
import com.galrizo.book.lib.datasource.net.FormReviewSource
import com.galrizo.book.lib.datasource.net.FormReviewSourceImpl

/**
 * 订正录音业务数据仓库
 */
class FormReviewRepository(private val netSource: FormReviewSource) :
    FormReviewDataSource {

    override suspend fun submitReview(
        practiceType: String,
        wrongQuestionId: String,
        questionId: String,
        subjectiveMarkList: List<ReformResultBean>
    ) {
        // Forwards all four arguments unchanged. Anything the network source throws reaches the
        // caller.
        netSource.submitReview(practiceType, wrongQuestionId, questionId, subjectiveMarkList)
    }

    companion object {

        /**
         * Volatile lets other threads that read the field without the lock see the assigned
         * instance.
         */
        @Volatile
        private var INSTANCE: FormReviewRepository? = null

        /**
         * Double-checked locking. The inner check stops two threads that both saw null from
         * creating two repositories.
         */
        fun getInstance(): FormReviewRepository {
            if (INSTANCE == null) {
                synchronized(FormReviewRepository::class.java) {
                    if (INSTANCE == null) {
                        //初始化业务仓库
                        INSTANCE = FormReviewRepository(
                            netSource = FormReviewSourceImpl()
                        )
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
