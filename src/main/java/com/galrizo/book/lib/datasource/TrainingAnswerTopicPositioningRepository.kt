package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.TrainingAnswerTopicPositioningEntity
import com.galrizo.book.lib.datasource.local.TrainingAnswerTopicPositioningLocalSource
import com.galrizo.book.lib.datasource.local.TrainingAnswerTopicPositioningLocalSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 训练答题位置信息
 *
 */
class TrainingAnswerTopicPositioningRepository(
    private val trainingAnswerTopicPositioningLocalSource: TrainingAnswerTopicPositioningLocalSource
) : TrainingAnswerTopicPositioningDataSource {

    /**
     * Lazily creates one shared repository over a new
     * TrainingAnswerTopicPositioningLocalSourceImpl.
     */
    companion object {

        /**
         * Volatile lets threads checking outside the lock see the published instance.
         */
        @Volatile
        private var instance: TrainingAnswerTopicPositioningRepository? = null

        fun getInstance(): TrainingAnswerTopicPositioningRepository {
            // Double-checked locking: the outer check skips the lock once the instance is built;
            // the inner one stops two threads that both saw null from creating two instances.
            if (instance == null) {
                synchronized(TrainingAnswerTopicPositioningRepository::class.java) {
                    if (instance == null) {
                        instance = TrainingAnswerTopicPositioningRepository(
                            TrainingAnswerTopicPositioningLocalSourceImpl()
                        )
                    }
                }
            }

            return instance!!
        }
    }

    /**
     * Stores the index in a new entity on the IO dispatcher; returns true once the call completes,
     * because the local source's result is not checked.
     */
    override suspend fun save(trainingId: String, index: Int): Boolean {
        return withContext(Dispatchers.IO) {
            this@TrainingAnswerTopicPositioningRepository.trainingAnswerTopicPositioningLocalSource.save(
                TrainingAnswerTopicPositioningEntity().also {
                    it.trainingId = trainingId
                    it.index = index
                }
            )

            return@withContext true
        }
    }

    override suspend fun query(trainingId: String): Int? {
        return withContext(Dispatchers.IO) {
            // Null when nothing is stored for this id, so callers can tell no saved position from
            // index 0.
            return@withContext this@TrainingAnswerTopicPositioningRepository.trainingAnswerTopicPositioningLocalSource.query(
                trainingId
            )?.index
        }
    }

    override suspend fun delete(trainingId: String): Boolean {
        return withContext(Dispatchers.IO) {
            this@TrainingAnswerTopicPositioningRepository.trainingAnswerTopicPositioningLocalSource.delete(
                trainingId
            )

            // True only means delete returned without throwing, not that a row existed.
            return@withContext true
        }
    }
}
