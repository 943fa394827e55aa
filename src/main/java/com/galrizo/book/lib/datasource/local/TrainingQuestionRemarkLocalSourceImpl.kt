/*
 * Caches homework correction remark entities per training id, narrowed by remark type and, in some
 * overloads, by question id. Saves and both delete overloads lock on this class object, so writes
 * from any instance run one at a time. The query overloads take no lock. Every query and delete
 * passes remarkType through to the DAO unchanged.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.TrainingQuestionRemarkDao
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity

/**
 * Local Cache - Homework Correction
 */
class TrainingQuestionRemarkLocalSourceImpl : TrainingQuestionRemarkLocalSource {

    /**
     * Fetched from the shared database singleton once, when the instance is constructed.
     */
    private val trainingRemarkDao: TrainingQuestionRemarkDao = SchoolBookDatabase.getInstance().trainingQuestionRemarkDao()

    /**
     * Save Answer Cache Information
     *
     * @param trainingAnswers
     */
    override fun save(trainingAnswers: Collection<TrainingQuestionRemarkEntity>) {

        // Class-level lock shared with both delete overloads, so a save never overlaps a delete
        // from another instance.
        synchronized(TrainingQuestionRemarkLocalSourceImpl::class.java) {
            trainingRemarkDao.save(*trainingAnswers.toTypedArray())
        }
    }

    /**
     * query Answer Cache Information 学生维度
     */
    override fun query(trainingId: String, remarkType: Int): List<TrainingQuestionRemarkEntity> {
        // Without a question id, this reads the remarks for the whole training at the given remark
        // type.
        return trainingRemarkDao.query(trainingId, remarkType)
    }

    /**
     * query Answer Cache Information 题目维度
     */
    override fun query(trainingId: String, questionId: String, remarkType: Int): List<TrainingQuestionRemarkEntity> {
        // Adds questionId to narrow the result to one question's remarks of that type.
        return trainingRemarkDao.query(trainingId, questionId, remarkType)
    }

    /**
     * Batch query Answer Cache Information 学生维度
     *
     */
    override fun queryBatch(trainingIdList: List<String>, region: String, remarkType: Int): List<TrainingQuestionRemarkEntity> {
        // The list and region are handed to the DAO as they are, with no conversion to an array.
        return trainingRemarkDao.queryBatch(trainingIdList, region, remarkType)
    }

    /**
     * @param trainingId
     */
    override fun delete(trainingId: String, remarkType: Int) {
        synchronized(TrainingQuestionRemarkLocalSourceImpl::class.java) {
            // Removes the remarks of one type for the whole training, under the same lock as save.
            trainingRemarkDao.delete(trainingId, remarkType)
        }
    }
    /**
     * @param trainingId
     */
    override fun delete(trainingId: String, questionId: String, remarkType: Int) {
        synchronized(TrainingQuestionRemarkLocalSourceImpl::class.java) {
            // Narrower delete limited to one question, guarded by the same class-level lock.
            trainingRemarkDao.delete(trainingId, questionId, remarkType)
        }
    }

}
