/*
 * Serves pending-review data by running each network request on the IO dispatcher and returning
 * whatever the injected net source gives back, with no caching or changes. Callers usually reach
 * it through getInstance, which builds one shared instance on first use with
 * PendingReviewListNetSourceImpl; clear drops that instance so the next getInstance call builds a
 * new one.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentMarkResultDTO
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.PageListResponse
import com.galrizo.assignment.datasource.net.PendingReviewListNetSource
import com.galrizo.assignment.datasource.net.PendingReviewListNetSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 待批阅列表仓库
 *
 */
class PendingReviewListRepository(
    private val pendingReviewListNetSource: PendingReviewListNetSource
) : PendingReviewListDataSource {


    /**
     * 同步待批阅列表
     *
     * @param classify Int
     * @param subject String
     * @param limit Int
     * @param offset Int
     * @return PageListResponse<MarkAssignmentDTO>
     */
    override suspend fun syncPendingReviewList(
        classify: Int,
        subject: String,
        limit: Int,
        offset: Int
    ): PageListResponse<MarkAssignmentDTO> = withContext(Dispatchers.IO) {
        // Switching to Dispatchers.IO keeps a blocking network call off the caller's thread. Any
        // exception from the net source reaches the caller unchanged.
        return@withContext pendingReviewListNetSource.syncPendingReviewList(
            classify,
            subject,
            limit,
            offset
        )
    }

    /**
     * 同步布置任务批阅状态
     *
     * @param publishId String
     * @return AssignmentMarkResultDTO
     */
    override suspend fun syncAssignmentMarkState(publishId: String):
            AssignmentMarkResultDTO = withContext(Dispatchers.IO){
        return@withContext pendingReviewListNetSource.syncAssignmentMarkState(publishId)
    }


    companion object {
        /**
         * Volatile makes a written instance visible to other threads, which the unlocked first
         * null check in getInstance relies on.
         */
        @Volatile
        private var instance: PendingReviewListRepository? = null

        /**
         * 获取PendingReviewListRepository的单例对象
         *
         */
        fun getInstance(): PendingReviewListRepository {
            // The outer check skips the lock once an instance exists. The inner check stops two
            // threads that both saw null from each building a repository.
            if (instance == null) {
                synchronized(PendingReviewListRepository::class.java) {
                    if (instance == null) {
                        val pendingReviewListNetSource = PendingReviewListNetSourceImpl()
                        instance =
                            PendingReviewListRepository(pendingReviewListNetSource)
                    }
                }
            }
            return instance!!
        }

        /**
         * Does not take the lock; the next getInstance call creates a fresh repository.
         */
        fun clear(){
            instance = null
        }

    }
}
