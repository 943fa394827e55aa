package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.TrainingAnswerRemarkDao
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity

class TrainingAnswerRemarkLocalSourceImpl : TrainingAnswerRemarkLocalSource {

    /**
     * The DAO is taken from the database singleton once, when the instance is built.
     */
    private val trainingAnswerRemarkDao: TrainingAnswerRemarkDao = SchoolBookDatabase.getInstance().trainingAnswerRemarkDao()
    /**
     * Save local cached information for answer card correction records.
     *
     * @param trainingAnswers
     */
    override fun save(trainingAnswers: Collection<TrainingAnswerRemarkEntity>) {

        // The lock is the class object, shared by every instance and by delete. It is separate
        // from the answer cache lock, so the two tables' writes can overlap.
        synchronized(TrainingAnswerRemarkLocalSourceImpl::class.java) {
            trainingAnswerRemarkDao.save(*trainingAnswers.toTypedArray())
        }
    }

    /**
     * Query the locally cached information on the correction records of the answer card.
     */
    override fun query(trainingId: String): List<TrainingAnswerRemarkEntity> {
        return trainingAnswerRemarkDao.query(trainingId)
    }

    override fun queryBatch(trainingIdList: List<String>, region: String): List<TrainingAnswerRemarkEntity> {
        // The id list is passed through as a list, with no array conversion.
        return trainingAnswerRemarkDao.queryBatch(trainingIdList, region)
    }

    /**
     * Delete the user's Answer remarks cache.
     *
     * @param trainingId
     */
    override fun delete(trainingId: String) {
        synchronized(TrainingAnswerRemarkLocalSourceImpl::class.java) {
            trainingAnswerRemarkDao.delete(trainingId)
        }
    }

}
