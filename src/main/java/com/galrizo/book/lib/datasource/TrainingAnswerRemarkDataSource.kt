/*
 * Declares storage for handwriting remarks on training answers, keyed by training id. It also has
 * a non-suspending batch query narrowed by region.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity

/**
 * 答案笔迹数据源
 */
interface TrainingAnswerRemarkDataSource {

    suspend fun query(trainingId: String): List<TrainingAnswerRemarkEntity>
    fun queryBatch(trainingIdList:List<String>, region: String): List<TrainingAnswerRemarkEntity>

    suspend fun save(trainingAnswers: Collection<TrainingAnswerRemarkEntity>): Boolean

    suspend fun delete(trainingId: String): Boolean
}
