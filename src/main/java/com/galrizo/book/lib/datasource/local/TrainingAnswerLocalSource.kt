package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.TrainingAnswerEntity

/**
 * <b>TrainingAnswerDatasource</b>
 * <p>
 */
interface TrainingAnswerLocalSource {

    /**
     * Save Answer Cache Information
     *
     * @param trainingAnswers
     */
    fun save(trainingAnswers: Collection<TrainingAnswerEntity>)

    /**
     * query Answer Cache Information
     *
     * @param trainingId
     * @return
     */
    fun query(trainingId: String): List<TrainingAnswerEntity>


    /**
     * Reads cached answers for all listed training ids in one call; region is passed to the query
     * alongside the ids.
     */
    fun queryBatch(trainingIdList: List<String>, region: String): List<TrainingAnswerEntity>

    /**
     * Delete Answer Cache
     *
     */
    fun delete(trainingId: String)
}
