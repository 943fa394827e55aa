package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity

/**
 * <b>TrainingAnswerRemarkDatasource</b>
 * <p>
 */
interface TrainingAnswerRemarkLocalSource {
    /**
     * Save local cached information for answer card correction records.
     *
     * @param trainingAnswers
     */
    fun save(trainingAnswers: Collection<TrainingAnswerRemarkEntity>)

    /**
     * Query the locally cached information on the correction records of the answer card.
     *
     * @param trainingId 训练id
     * @return
     */
    fun query(trainingId: String): List<TrainingAnswerRemarkEntity>

    /**
     * Reads remark records for all listed training ids in one call; region is passed to the query
     * alongside the ids.
     */
    fun queryBatch(trainingIdList: List<String>, region: String): List<TrainingAnswerRemarkEntity>

    /**
     * Delete the user's Answer remarks cache.
     *
     * @param trainingId
     */
    fun delete(trainingId: String)
}
