package com.galrizo.book.lib.datasource

import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity

/**
 * 批注答案 数据仓库
 *
 */
interface TrainingQuestionRemarkDataSource {

    /**
     * 存储用户在训练中的批注答案
     */
    suspend fun save(
        trainingId: String,
        questionId: String,
        remarkType: Int,
        trainingAnswers: Collection<TrainingQuestionRemarkEntity>
    ): Boolean

    /**
     * 上传批注答案
     */
    suspend fun uploadRemarks(
        trainingId: String,
        trainingAnswers: Collection<TrainingQuestionRemarkEntity>
    ): Collection<TrainingQuestionRemarkEntity>?

    /**
     * 创建已上传批注答案
     */
    suspend fun createUploadedRemarks(
        trainingId: String,
        questionId: String,
        remarkType: Int
    ): Collection<TrainingQuestionRemarkEntity>?

    /**
     * 存储用户在训练中的批注答案
     */
    suspend fun save(
        trainingId: String,
        remarkType: Int,
        trainingAnswers: Collection<TrainingQuestionRemarkEntity>
    ): Boolean

    /**
     * 获取训练的答案
     */
    suspend fun query(
        trainingId: String,
        questionId: String,
        remarkType: Int
    ): List<TrainingQuestionRemarkEntity>

    /**
     * 获取训练的答案
     */
    suspend fun query(trainingId: String, remarkType: Int): List<TrainingQuestionRemarkEntity>

    /**
     * 批量获取批注答案
     */
    fun queryBatch(
        trainingIdList: List<String>, region: String, remarkType: Int
    ): List<TrainingQuestionRemarkEntity>

    /**
     * 删除批注答案
     */
    suspend fun delete(
        trainingId: String,
        remarkType: Int
    ): Boolean
}
