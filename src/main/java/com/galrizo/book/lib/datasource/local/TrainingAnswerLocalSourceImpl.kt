/*
 * Reads and writes cached training answer entities through the DAO of the shared
 * SchoolBookDatabase instance. Saves and deletes lock on this class object, so they run one at a
 * time across every instance. Queries take no lock and pass their arguments straight to the DAO.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.TrainingAnswerDao
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity

class TrainingAnswerLocalSourceImpl : TrainingAnswerLocalSource {

    private val trainingAnswerDao: TrainingAnswerDao = SchoolBookDatabase.getInstance().trainingAnswerDao()
    /**
     * Save Answer Cache Information
     *
     * @param trainingAnswers
     */
    override fun save(trainingAnswers: Collection<TrainingAnswerEntity>) {
        // The lock is the class object, not this instance, so two separate instances still cannot
        // write at the same time.
        synchronized(TrainingAnswerLocalSourceImpl::class.java) {
            // The collection is spread into the DAO's vararg, so an empty collection passes zero
            // entities.
            trainingAnswerDao.save(*trainingAnswers.toTypedArray())
        }
    }

    /**
     * query Answer Cache Information
     */
    override fun query(trainingId: String): List<TrainingAnswerEntity> {
        return trainingAnswerDao.query(trainingId)
    }

    override fun queryBatch(trainingIdList: List<String>, region: String): List<TrainingAnswerEntity> {
        // The id list is copied into an array for the DAO, and region is passed through unchanged.
        return trainingAnswerDao.queryBatch(trainingIdList.toTypedArray(), region)
    }

    /**
     * Delete the user's Answer and answer caching
     *
     * @param trainingId
     */
    override fun delete(trainingId: String) {
        synchronized(TrainingAnswerLocalSourceImpl::class.java) {
            trainingAnswerDao.delete(trainingId)
        }
    }

}
