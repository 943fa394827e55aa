/*
 * Stores assignment remarks through the AssignmentDatabase DAO. Every query maps regions to their
 * value, spreads lists into DAO varargs and turns a null DAO result into an empty list. Writes
 * lock on the AssignmentRemarkBean class, which is a different monitor from the one getInstance
 * uses. A replace therefore runs its delete and save without other writes through this class
 * landing in between.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.AssignmentRemarkDao
import com.galrizo.assignment.database.entity.AssignmentRemarkBean

/**
 * @description 作业批注数据资源类
 */
class AssignmentRemarkLocalSourceImpl : AssignmentRemarkLocalSource {
    private val assignmentRemarkDao: AssignmentRemarkDao = AssignmentDatabase.getInstance().assignmentRemarkDao()

    override fun query(remarkIdList: Collection<String>): List<AssignmentRemarkBean> {
        // A null from the DAO becomes an empty list, so callers never get null; every query below
        // follows the same rule.
        return assignmentRemarkDao.queryByRemarkId(*(remarkIdList.toTypedArray())) ?: emptyList()
    }

    override fun query(receivedId: String?, region: ContentRegion): List<AssignmentRemarkBean> {
        return assignmentRemarkDao.query(receivedId, region.value) ?: emptyList()
    }

    override fun query(receivedId: String?, regionList: List<ContentRegion>): List<AssignmentRemarkBean> {
        return assignmentRemarkDao.query(receivedId, *(regionList.map { it.value }.toTypedArray())) ?: emptyList()
    }

    override fun query(receivedId: String?, remarkType: Int, region: ContentRegion): List<AssignmentRemarkBean> {
        return assignmentRemarkDao.query(receivedId, remarkType, region.value) ?: emptyList()
    }

    override fun query(receivedId: String?, remarkType: Int, region: ContentRegion, targetOrderList: Collection<String>): List<AssignmentRemarkBean> {
        // Region and target orders are passed by name, with the order ids spread into the
        // targetOrderList vararg.
        return assignmentRemarkDao.query(receivedId, remarkType, region = region.value, targetOrderList = *(targetOrderList.toTypedArray())) ?: emptyList()
    }

    override fun query(receivedId: String?, remarkType: Int, regionList: List<ContentRegion>): List<AssignmentRemarkBean> {
        return assignmentRemarkDao.query(receivedId, remarkType, *(regionList.map { it.value }.toTypedArray())) ?: emptyList()
    }

    override fun query(receivedId: String?, remarkTypeList: List<Int>, regionList: List<ContentRegion>): List<AssignmentRemarkBean> {
        // Remark types are passed as an array, and the region values as the trailing vararg.
        return assignmentRemarkDao.query(receivedId, remarkTypeList.toTypedArray(), *(regionList.map { it.value }.toTypedArray())) ?: emptyList()
    }

    override fun saveAfterDelete(
            receivedId: String,
            remarkType: Int,
            region: ContentRegion,
            remarkList: Collection<AssignmentRemarkBean>
    ) {
        // Holding the lock across both delete and save keeps other writes through this class from
        // landing between the two steps.
        synchronized(AssignmentRemarkBean::class.java) {
            assignmentRemarkDao.delete(receivedId, remarkType, region.value)
            // An empty list still runs the delete, so passing no remarks clears the stored ones
            // for that id, type and region.
            if (remarkList.isNotEmpty()) {
                assignmentRemarkDao.save(*(remarkList.toTypedArray()))
            }
        }
    }

    override fun delete(receivedId: String, remarkType: Int, regionList: List<ContentRegion>) {
        synchronized(AssignmentRemarkBean::class.java) {
            assignmentRemarkDao.delete(receivedId, remarkType, *(regionList.map { it.value }.toTypedArray()))
        }
    }

    companion object {
        @Volatile
        private var instance: AssignmentRemarkLocalSourceImpl? = null

        /**
         * Uses the same double-checked lazy creation as the answer store, but locks on this class
         * instead of the bean class.
         */
        fun getInstance(): AssignmentRemarkLocalSourceImpl =
                instance ?: synchronized(AssignmentRemarkLocalSourceImpl::class.java) {
                    instance ?: AssignmentRemarkLocalSourceImpl().also {
                        instance = it
                    }
                }
    }
}
