/*
 * Stores and reads assignment questions through the AssignmentQuestionDao of the shared
 * AssignmentDatabase, as a lazily created singleton with its own logger. Saves are serialized on
 * the QuestionLocalSourceImpl class object, while queries take no lock. Both query forms replace a
 * null DAO result with an empty ArrayList.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.AssignmentQuestionDao
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.LoggerFactory

class QuestionLocalSourceImpl : QuestionLocalSource {

    companion object {

        @Volatile
        private var instance: QuestionLocalSourceImpl? = null

        /**
         * Double-checked locking on the class object; the volatile field lets other threads see a
         * finished instance without locking.
         */
        fun getInstance(): QuestionLocalSourceImpl =
            instance ?: synchronized(QuestionLocalSourceImpl::class.java) {
                instance ?: QuestionLocalSourceImpl().also {
                    instance = it
                }
            }
    }
    private val logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName)

    private val assignmentQuestionDao: AssignmentQuestionDao = AssignmentDatabase.getInstance().assignmentQuestionDao()

    override fun query(receivedId: String, questionIdList: Collection<String>): List<AssignmentQuestionBean> =
        assignmentQuestionDao.query(receivedId, *questionIdList.toTypedArray()) ?: ArrayList()

    override fun query(receivedId: String): List<AssignmentQuestionBean> {
        logger.info("query receivedId:$receivedId")
        return assignmentQuestionDao.query(receivedId) ?: ArrayList()
    }

    /**
     * Logs the whole collection before taking the lock, so the line is written even if the DAO
     * save then throws.
     */
    override fun save(questionList: Collection<AssignmentQuestionBean>): Boolean {
        logger.info("save questionList:$questionList")
        return synchronized(QuestionLocalSourceImpl::class.java) {
            assignmentQuestionDao.save(*questionList.toTypedArray())
            true
        }
    }
}
