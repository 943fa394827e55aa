/*
 * Declares saving, totalling and deleting of time spent on trainings, with a batch query keyed by
 * training id.
 */
package com.galrizo.book.lib.datasource

interface TrainingAnswerTimeDataSource {

    ///保存计时
    suspend fun save(trainingId: String, costTime: Long): Boolean

    ///查询指定训练已完成的计时
    suspend fun query(trainingId: String): Long

    ///查询指定训练已完成的计时 返回Map<trainingId, totalCostTime>
    fun queryBatch(trainingIdList: Collection<String>): Map<String, Long>

    ///删除指定训练计时
    suspend fun delete(trainingId: String): Boolean
}
