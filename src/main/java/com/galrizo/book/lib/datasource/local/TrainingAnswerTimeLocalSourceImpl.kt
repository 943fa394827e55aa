package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.TrainingAnswerTimeDao
import com.galrizo.book.lib.database.entity.TrainingAnswerTimeEntity

class TrainingAnswerTimeLocalSourceImpl : TrainingAnswerTimeLocalSource {

    private val trainingAnswerTimeDao: TrainingAnswerTimeDao = SchoolBookDatabase.getInstance().trainingAnswerTimeDao()
    /**
     * Save the local cache of the time when the answer card image loading is completed.
     *
     * @param trainingAnswerTimes
     */
    override fun save(trainingAnswerTimes: Collection<TrainingAnswerTimeEntity>) {

        // This locks the entity class, not this class; save and delete share it with any other
        // code that synchronizes on that entity. Reads take no lock.
        synchronized(TrainingAnswerTimeEntity::class.java) {
            trainingAnswerTimeDao.save(*trainingAnswerTimes.toTypedArray())
        }
    }

    /**
     * Query the local cache of the time when the image loading of the answer card is completed.
     *
     * @param trainingId
     * @return
     */
    override fun query(trainingId: String): List<TrainingAnswerTimeEntity> {
        return trainingAnswerTimeDao.query(trainingId)
    }

    /**
     * Batch Query the local cache of the time when the answer card finishes loading the image.
     *
     * @param trainingIdList
     * @return
     */
    override fun queryBatch(trainingIdList: Collection<String>): List<TrainingAnswerTimeEntity> {
        // The ids are spread into a vararg, so an empty collection passes no ids.
        return trainingAnswerTimeDao.queryBatch(*trainingIdList.toTypedArray())
    }

    /**
     * Delete the local cache of the time when the image loading of the answer card is completed
     *
     * @param trainingId
     */
    override fun delete(trainingId: String) {
        // Same lock as save, so a delete cannot run in the middle of a save.
        synchronized(TrainingAnswerTimeEntity::class.java) {
            trainingAnswerTimeDao.delete(trainingId)
        }
    }

}
