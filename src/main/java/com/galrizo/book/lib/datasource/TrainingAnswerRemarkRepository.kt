/*
 * Wraps a TrainingAnswerRemarkLocalSource so that the suspending save, query and delete calls run
 * on Dispatchers.IO. A process-wide instance is handed out by getInstance and can be dropped with
 * clear.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity
import com.galrizo.book.lib.datasource.local.TrainingAnswerRemarkLocalSource
import com.galrizo.book.lib.datasource.local.TrainingAnswerRemarkLocalSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 答案笔迹仓库
 */
class TrainingAnswerRemarkRepository(private val trainingAnswerRemarkLocalSource: TrainingAnswerRemarkLocalSource) : TrainingAnswerRemarkDataSource {

    //  保存题目 答案笔迹
    override suspend fun save(trainingAnswers: Collection<TrainingAnswerRemarkEntity>): Boolean =
            withContext(Dispatchers.IO) {
                // The result is true whenever the local save returns; an exception is not turned
                // into false but propagates to the caller.
                trainingAnswerRemarkLocalSource.save(trainingAnswers = trainingAnswers)
                true
            }

    //  查询笔迹
    override suspend fun query(trainingId: String): List<TrainingAnswerRemarkEntity> =
            withContext(Dispatchers.IO) {
                trainingAnswerRemarkLocalSource.query(trainingId = trainingId)
            }

    //  删除练习的历史缓存
    override suspend fun delete(trainingId: String): Boolean = withContext(Dispatchers.IO) {
        trainingAnswerRemarkLocalSource.delete(trainingId = trainingId)
        true
    }

    //   批量查询笔迹
    override fun queryBatch(
        trainingIdList: List<String>,
        region: String
    ): List<TrainingAnswerRemarkEntity> {

        // Unlike the suspending methods, this runs on the caller's thread.
        return trainingAnswerRemarkLocalSource.queryBatch(trainingIdList, region)
    }

    companion object {

        @Volatile
        private var INSTANCE: TrainingAnswerRemarkRepository? = null

        fun getInstance(): TrainingAnswerRemarkRepository {
            if (INSTANCE == null) {
                synchronized(TrainingAnswerRemarkRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = TrainingAnswerRemarkRepository(
                            trainingAnswerRemarkLocalSource = TrainingAnswerRemarkLocalSourceImpl()
                        )
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * After clear, the next getInstance builds a new repository with a new local source.
         * References that callers already hold keep pointing to the old instance.
         */
        fun clear() {
            INSTANCE = null
        }
    }
}
