package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.entity.TrainingAnswerTimeEntity

/**
 * <b>TrainingAnswerTimeDatasource</b>
 * <p>
 */
interface TrainingAnswerTimeLocalSource {
    /**
     * Save the local cache of the time when the answer card image loading is completed.
     *
     * @param trainingAnswerTimes
     */
    fun save(trainingAnswerTimes: Collection<TrainingAnswerTimeEntity>)

    /**
     * Query the local cache of the time when the image loading of the answer card is completed.
     *
     * @param trainingId
     * @return
     */
    fun query(trainingId: String): List<TrainingAnswerTimeEntity>

    /**
     * Batch Query the local cache of the time when the answer card finishes loading the image.
     *
     * @param trainingIdList
     * @return
     */
    fun queryBatch(trainingIdList: Collection<String>): List<TrainingAnswerTimeEntity>

    /**
     * Delete the local cache of the time when the image loading of the answer card is completed
     *
     * @param trainingId
     */
    fun delete(trainingId: String)
}
