/*
 * Keeps the time spent on trainings through the local time source, wrapping each saved time in a
 * single record and reporting totals by summing all records of a training. The suspend methods
 * switch to the IO dispatcher, while queryBatch runs on the caller's thread. One shared repository
 * is created lazily by getInstance and dropped by clear.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.TrainingAnswerTimeEntity
import com.galrizo.book.lib.datasource.local.TrainingAnswerTimeLocalSource
import com.galrizo.book.lib.datasource.local.TrainingAnswerTimeLocalSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrainingAnswerTimeRepository(private val trainingAnswerTimeLocalSource: TrainingAnswerTimeLocalSource) :
    TrainingAnswerTimeDataSource {

    companion object {

        @Volatile
        private var INSTANCE: TrainingAnswerTimeRepository? = null

        fun getInstance(): TrainingAnswerTimeRepository {
            if (INSTANCE == null) {
                synchronized(TrainingAnswerTimeRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = TrainingAnswerTimeRepository(TrainingAnswerTimeLocalSourceImpl())
                    }
                }
            }
            return INSTANCE!!
        }

        fun clear() {
            INSTANCE = null
        }
    }

    override suspend fun save(trainingId: String, costTime: Long): Boolean =
        withContext(Dispatchers.IO) {
            trainingAnswerTimeLocalSource.save(
                listOf(
                TrainingAnswerTimeEntity().apply {
                    this.trainingId = trainingId
                    this.costTime = costTime
                }
            )
            )
            true
        }

    override suspend fun query(trainingId: String): Long = withContext(Dispatchers.IO) {
        // Sums every stored record for the training: records of 30 and 45 give 75, and no records
        // give 0.
        trainingAnswerTimeLocalSource.query(trainingId).sumOf { it.costTime }
    }


    override fun queryBatch(trainingIdList: Collection<String>): Map<String, Long> =
        trainingAnswerTimeLocalSource.queryBatch(trainingIdList)
            .groupBy({ it.trainingId }, { it })
            .mapValues { it.value.sumOf { entity -> entity.costTime } }


    override suspend fun delete(trainingId: String): Boolean = withContext(Dispatchers.IO) {
        trainingAnswerTimeLocalSource.delete(trainingId)
        true
    }

}
