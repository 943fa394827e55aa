/*
 * Declares saving, reading and deleting of a per-training position index; query may return null.
 */
package com.galrizo.book.lib.datasource

interface TrainingAnswerTopicPositioningDataSource {

    ///保存定位
    suspend fun save(trainingId: String, index: Int): Boolean

    ///查询定位
    suspend fun query(trainingId: String):Int?

    ///删除定位
    suspend fun delete(trainingId: String):Boolean
}
