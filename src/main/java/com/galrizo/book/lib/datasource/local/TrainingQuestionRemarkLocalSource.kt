package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity

/**
 * Local Cache - Homework Correction
 */
interface TrainingQuestionRemarkLocalSource {

    /**
     * Save Answer Cache Information
     *
     * @param trainingAnswers
     */
    fun save(trainingAnswers: Collection<TrainingQuestionRemarkEntity>)

    /**
     * query Answer Cache Information
     *
     * @param trainingId
     * @return
     */
    fun query(trainingId: String, remarkType: Int): List<TrainingQuestionRemarkEntity>
    /**
     * query Answer Cache Information
     *
     * @param trainingId
     * @return
     */
    fun query(trainingId: String, questionId: String, remarkType: Int): List<TrainingQuestionRemarkEntity>

    /**
     * Batch read across several training ids; region and remarkType are passed through, and there
     * is no per-question form.
     */
    fun queryBatch(trainingIdList: List<String>, region: String, remarkType: Int) : List<TrainingQuestionRemarkEntity>


    /**
     * Delete Answer Cache
     *
     */
    fun delete(trainingId: String, remarkType: Int)
    /**
     * Delete Answer Cache
     *
     */
    fun delete(trainingId: String, questionId: String, remarkType: Int)
}
