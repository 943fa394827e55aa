/*
 * Stores and reads question mark results through the QuestionMarkResultDao of the shared
 * AssignmentDatabase, behind a double-checked singleton whose class object is also the write lock.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.QuestionMarkResultDao
import com.galrizo.assignment.database.entity.QuestionMarkResultBean

class MarkDataLocalSourceImpl : MarkDataLocalSource {

    companion object {

        @Volatile
        private var instance: MarkDataLocalSourceImpl? = null

        fun getInstance(): MarkDataLocalSourceImpl =
            instance ?: synchronized(MarkDataLocalSourceImpl::class.java) {
                instance ?: MarkDataLocalSourceImpl().also { instance = it }
            }
    }

    private val questionMarkResultDao: QuestionMarkResultDao = AssignmentDatabase.getInstance().questionMarkResultDao()

    override fun query(receivedId: String): List<QuestionMarkResultBean> =
        questionMarkResultDao.query(receivedId) ?: listOf()

    /**
     * The id collection is spread into a vararg array, and a null DAO result becomes an empty
     * list, so callers never get null.
     */
    override fun query(receivedId: String, questionIdList: Collection<String>): List<QuestionMarkResultBean> =
        questionMarkResultDao.query(receivedId, *questionIdList.toTypedArray()) ?: listOf()

    /**
     * Holds the same class lock as CollectLocalSourceImpl's writes, so these saves never overlap
     * them; returns true whenever no exception is thrown.
     */
    override fun save(assignmentInfoBeanList: Collection<QuestionMarkResultBean>): Boolean =
        synchronized(MarkDataLocalSourceImpl::class.java) {
            questionMarkResultDao.save(*assignmentInfoBeanList.toTypedArray()); true
        }

}
