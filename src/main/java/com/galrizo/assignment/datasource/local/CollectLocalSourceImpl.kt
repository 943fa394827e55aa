/*
 * Keeps collect records in the local database through the CollectDao of the shared
 * AssignmentDatabase, behind a lazily created singleton. Each write runs under the class lock of
 * MarkDataLocalSourceImpl, so collect writes and mark-result saves run one at a time. Queries take
 * no lock and turn a null DAO result into an empty list.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.CollectDao
import com.galrizo.assignment.database.entity.CollectBean
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.LoggerFactory

class CollectLocalSourceImpl : CollectLocalSource {

    companion object {

        private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("collect"))

        @Volatile
        private var instance: CollectLocalSourceImpl? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside stops two threads that both saw null from building two objects.
         */
        fun getInstance(): CollectLocalSourceImpl =
            instance ?: synchronized(CollectLocalSourceImpl::class.java) {
                instance ?: CollectLocalSourceImpl().also {
                    instance = it
                }
            }
    }

    private val collectDao: CollectDao = AssignmentDatabase.getInstance().collectDao()


    /**
     * Each write returns true once the DAO call returns; a DAO exception propagates rather than
     * giving false.
     */
    override fun save(collect: CollectBean): Boolean = synchronized(MarkDataLocalSourceImpl::class.java) {
        collectDao.save(collect); true
    }

    override fun save(collect: Collection<CollectBean>): Boolean {
        logger.info("save:$collect")
        return synchronized(MarkDataLocalSourceImpl::class.java) {
            collectDao.save(*collect.toTypedArray()); true
        }
    }

    override fun delete(receivedId: String): Boolean = synchronized(MarkDataLocalSourceImpl::class.java) {
        collectDao.delete(receivedId); true
    }

    override fun delete(collectList: Collection<CollectBean>): Boolean =
        synchronized(MarkDataLocalSourceImpl::class.java) {
            collectDao.delete(*collectList.toTypedArray()); true
        }

    override fun query(receivedId: String): List<CollectBean> = collectDao.query(receivedId) ?: listOf()
}
