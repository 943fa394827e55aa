/*
 * Declares storage for training answers, keyed by training id. It also has a non-suspending batch
 * lookup that maps each training id to an Int.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.TrainingAnswerEntity

/**
 * 答案数据源
 */
interface TrainingAnswerDataSource {

    suspend fun query(trainingId: String): List<TrainingAnswerEntity>

    suspend fun save(trainingAnswers: Collection<TrainingAnswerEntity>): Boolean

    suspend fun delete(trainingId: String): Boolean

    fun queryBatchHadAnswered(trainingIdList: List<String>):  Map<String, Int>
}
