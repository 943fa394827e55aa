/*
 * Gives the assignment module local read and write access to remark records through a DAO taken
 * from the shared AssignmentDatabase instance. Queries turn ContentRegion values into their value
 * strings and collections into arrays before calling the DAO, and they turn a null DAO result into
 * an empty list. Writes hold a lock on the RemarkSourceBean class, so save, delete-then-save and
 * delete calls made through this class in one process run one at a time. One shared instance comes
 * from getInstance.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.RemarkSourceDao
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean

class RemarkDataLocalSourceImpl : RemarkDataLocalSource {
    /**
     * Resolved once per instance, so every call goes through the DAO obtained when this object was
     * built.
     */
    private val remarkSourceDao: RemarkSourceDao = AssignmentDatabase.getInstance()
        .remarkSourceDao()

    override fun query(receivedId: String?, remarkType: Int): List<RemarkSourceBean> {
        return remarkSourceDao.query(
            receivedId = receivedId,
            remarkType = remarkType
        ) ?: emptyList()
    }

    override fun query(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean> {
        return remarkSourceDao.queryByRegion(
            receivedId = receivedId,
            remarkTypeList = remarkTypeList.toTypedArray(),
            regionList = regionList.map { it.value }.filterNotNull().toTypedArray()
        ) ?: ArrayList()
    }


    override fun query(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>,
        questionIdList: Collection<String>
    ): List<RemarkSourceBean> {
        return remarkSourceDao.queryByRegion(
            receivedId = receivedId,
            remarkTypeList = remarkTypeList.toTypedArray(),
            regionList = regionList.map { it.value }.filterNotNull().toTypedArray(),
            questionIdList = questionIdList.toTypedArray()
        ) ?: ArrayList()
    }

    override fun query(
        receivedId: String?,
        remarkType: Int,
        questionIdList: Collection<String>?,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean> {
        // A null or empty question list returns an empty list without touching the DAO.
        return if (questionIdList?.isNotEmpty() == true) {
            remarkSourceDao.queryByQuestion(
                receivedId = receivedId,
                remarkType = remarkType,
                questionIdList = questionIdList.toTypedArray(),
                regionList = ArrayList<String?>(10).apply {
                    regionList.forEach {
                        add(it.value)
                    }
                }.toTypedArray()
            ) ?: ArrayList()
        } else emptyList()
    }

    override fun save(remarkList: Collection<RemarkSourceBean>) {
        // Same lock as the other writes, so this insert cannot interleave with a delete-then-save.
        synchronized(RemarkSourceBean::class.java) {
            remarkSourceDao.save(remarkList.toTypedArray())
        }
    }

    override fun saveAfterDelete(
        receivedId: String?,
        region: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: Collection<RemarkSourceBean>
    ) {
        synchronized(RemarkSourceBean::class.java) {
            // Old rows are deleted only when stems are given; duplicate stem ids collapse, so
            // stems A, A, B send [A, B].
            if (questionIdList.isNotEmpty())
                remarkSourceDao.deleteByStemId(
                    receivedId = receivedId,
                    region = region,
                    remarkType = remarkType,
                    stemIdList = questionIdList.map {
                        it.stemId
                    }.toSet().toTypedArray()
                )
            // Runs inside the same lock after the delete, so readers using these writes never see
            // half-replaced remarks.
            if (remarkList.isNotEmpty())
                remarkSourceDao.save(remarkList.toTypedArray())
        }
    }

    override fun delete(
        receivedId: String?,
        remarkTypeList: List<Int>,
        regionList: Collection<ContentRegion>
    ) {
        synchronized(RemarkSourceBean::class.java) {
            remarkSourceDao.delete(
                receivedId = receivedId,
                questionRemarkTypeList = remarkTypeList.toTypedArray(),
                regionList = regionList.map { it.value }.toTypedArray()
            )
        }
    }

    companion object {
        /**
         * Volatile makes a new instance visible to threads passing the unlocked null check.
         */
        @Volatile
        private var INSTANCE: RemarkDataLocalSourceImpl? = null
        fun getInstance(): RemarkDataLocalSourceImpl {
            if (RemarkDataLocalSourceImpl.INSTANCE == null) {
                synchronized(RemarkDataLocalSourceImpl::class.java) {
                    // Second check stops two threads that both saw null from each building an
                    // instance.
                    if (RemarkDataLocalSourceImpl.INSTANCE == null) {
                        RemarkDataLocalSourceImpl.INSTANCE =
                            RemarkDataLocalSourceImpl()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
