/*
 * Runs every draft paper call against the local source on the IO dispatcher, so callers can invoke
 * it from the main thread. It keeps one shared repository, created lazily under a class lock.
 */
package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.DraftPaperDataBean
import com.galrizo.assignment.datasource.local.DraftPaperDataLocalSource
import com.galrizo.assignment.datasource.local.DraftPaperDataLocalSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 草稿试卷数据仓库.
 *
 */
class DraftPaperRepository(private val draftPaperDataLocalSource: DraftPaperDataLocalSource) :
    DraftPaperDataSource {

    /**
     * Returns true once the local save returns; a thrown exception propagates out of withContext
     * rather than producing false.
     */
    override suspend fun save(list: List<DraftPaperDataBean>): Boolean =
        withContext(Dispatchers.IO) {
            draftPaperDataLocalSource.save(list)
            true
        }

    override suspend fun query(receivedId: String) =
        withContext(Dispatchers.IO) {
            draftPaperDataLocalSource.query(receivedId)
        }

    override suspend fun delete(receivedId: String) =
        withContext(Dispatchers.IO) {
            draftPaperDataLocalSource.delete(receivedId)
            true
        }

    companion object {
        @Volatile
        private var instance: DraftPaperRepository? = null

        /**
         * Double-checked: the volatile read skips locking once the instance is built, and the
         * second check inside the lock stops two threads from creating separate instances.
         */
        fun getInstance(): DraftPaperRepository =
            instance ?: synchronized(DraftPaperRepository::class.java) {
                instance ?: DraftPaperRepository(DraftPaperDataLocalSourceImpl.getInstance())
                    .also {
                        instance = it
                    }
            }

        fun clear() {
            instance = null
        }
    }
}
