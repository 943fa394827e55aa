/*
 * Implements DraftPaperDataLocalSource as a lazily created singleton over the DraftPaperDataDao of
 * the shared AssignmentDatabase. It spreads lists into varargs and turns a null query result into
 * an empty list.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.DraftPaperDataDao
import com.galrizo.assignment.database.entity.DraftPaperDataBean

class DraftPaperDataLocalSourceImpl : DraftPaperDataLocalSource {

    companion object {

        @Volatile
        private var instance: DraftPaperDataLocalSourceImpl? = null

        fun getInstance(): DraftPaperDataLocalSourceImpl =
            instance ?: synchronized(DraftPaperDataLocalSourceImpl::class.java) {
                instance ?: DraftPaperDataLocalSourceImpl().also {
                    instance = it
                }
            }

        /**
         * Dropping the reference makes the next getInstance build a new object, which fetches its
         * DAO again; writes here take no lock.
         */
        fun clear() {
            instance = null
        }
    }

    private val draftPaperDataDao: DraftPaperDataDao = AssignmentDatabase.getInstance().draftPaperDataDao()

    override fun save(list: List<DraftPaperDataBean>) {
        draftPaperDataDao.save(*list.toTypedArray())
    }

    override fun query(receivedId: String): List<DraftPaperDataBean> = draftPaperDataDao.query(receivedId) ?: listOf()

    override fun delete(receivedId: String) {
        draftPaperDataDao.delete(receivedId)
    }

}
