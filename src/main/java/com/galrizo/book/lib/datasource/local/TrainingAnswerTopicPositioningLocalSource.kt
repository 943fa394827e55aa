package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.TrainingAnswerTopicPositioningEntity

/**
 * <b>TrainingAnswerTopicPositioningDatasource</b>
 * <p>
 */
interface TrainingAnswerTopicPositioningLocalSource {

    /**
     * Save the topic positioning information of the answer card.
     *
     * @param topicPositioningEntity
     */
    fun save(topicPositioningEntity: TrainingAnswerTopicPositioningEntity)

    /**
     * According to trainingId query TrainingAnswerTopicPositioningEntity
     *
     * @param trainingId
     * @return
     */
    fun query(trainingId: String): TrainingAnswerTopicPositioningEntity?

    /**
     * Delete the TrainingAnswerTopicPositioningEntity information corresponding to trainingId
     *
     * @param trainingId
     */
    fun delete(trainingId: String)
}
