/*
 * Caches one topic positioning entity per training id through the shared database's DAO. Saves and
 * deletes lock on this class object, so writes from any instance are serialized. A query returns
 * at most one entity even though the DAO answers with a list.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.TrainingAnswerTopicPositioningDao
import com.galrizo.book.lib.database.entity.TrainingAnswerTopicPositioningEntity

class TrainingAnswerTopicPositioningLocalSourceImpl : TrainingAnswerTopicPositioningLocalSource {

    private val trainingAnswerTopicPositioningDao: TrainingAnswerTopicPositioningDao = SchoolBookDatabase.getInstance().trainingAnswerTopicPositioningDao()
    /**
     * Save the topic positioning information of the answer card.
     *
     * @param topicPositioningEntity
     */
    override fun save(topicPositioningEntity: TrainingAnswerTopicPositioningEntity) {

        synchronized(TrainingAnswerTopicPositioningLocalSourceImpl::class.java) {
            // The single entity is wrapped in a one-element array because the DAO save takes an
            // array.
            trainingAnswerTopicPositioningDao.save(arrayOf(topicPositioningEntity))
        }
    }

    /**
     * According to trainingId query TrainingAnswerTopicPositioningEntity
     *
     * @param trainingId
     * @return
     */
    override fun query(trainingId: String): TrainingAnswerTopicPositioningEntity? {
        // Only the first row is kept, and null is returned when no row matches the training id.
        return trainingAnswerTopicPositioningDao.query(trainingId).firstOrNull()
    }

    /**
     * Delete the TrainingAnswerTopicPositioningEntity information corresponding to trainingId
     *
     * @param trainingId
     */
    override fun delete(trainingId: String) {
        // Uses the same class-level lock as save, so a delete cannot interleave with a save.
        synchronized(TrainingAnswerTopicPositioningLocalSourceImpl::class.java) {
            trainingAnswerTopicPositioningDao.delete(trainingId)
        }
    }

}
