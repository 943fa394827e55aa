/*
 * Keeps answer records through the AssignmentDatabase DAO and shares one lazily created instance
 * through getInstance. Each call turns its Kotlin collections into arrays so they fit the DAO's
 * vararg parameters, then forwards the call. Saves hold the class monitor while they run.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.AnswerSourceDao
import com.galrizo.assignment.database.entity.AnswerSourceBean

/**
 * @description 答题数据资源类
 */
class AnswerDataLocalSourceImpl : AnswerDataLocalSource {

    /**
     * The DAO is fetched once, when the instance is built, so the database singleton must be
     * reachable at that point.
     */
    private val answerSourceDao: AnswerSourceDao = AssignmentDatabase.getInstance().answerSourceDao()

    override fun query(receivedId: String): List<AnswerSourceBean> {
        return answerSourceDao.query(receivedId)
    }

    override fun query(receivedId: String, remarkType: Int): List<AnswerSourceBean> {
        return answerSourceDao.query(receivedId, remarkType)
    }

    override fun query(receivedId: String, questionIdList: Collection<String>): List<AnswerSourceBean> {
        return answerSourceDao.query(receivedId, *(questionIdList.toTypedArray()))
    }

    override fun query(
            receivedId: String,
            questionIdList: Collection<String>,
            regionList: Collection<ContentRegion>
    ): List<AnswerSourceBean> {
        // Question ids are passed as a plain array, and regions are reduced to their value field
        // and spread as the trailing vararg.
        return answerSourceDao.query(receivedId, questionIdList.toTypedArray(), *(regionList.map { it.value }.toTypedArray()))
    }

    override fun save(list: Collection<@JvmSuppressWildcards AnswerSourceBean>) {
        // getInstance locks on the same class object, so a save and first-time creation never run
        // at once.
        synchronized(AnswerDataLocalSourceImpl::class.java) {
            answerSourceDao.save(*(list.toTypedArray()))
        }
    }

    companion object {
        @Volatile
        private var instance: AnswerDataLocalSourceImpl? = null

        /**
         * Double-checked creation: the volatile read skips the lock once an instance exists, and
         * the second check inside the lock stops two threads from both constructing one.
         */
        fun getInstance(): AnswerDataLocalSourceImpl =
                instance ?: synchronized(AnswerDataLocalSourceImpl::class.java) {
                    instance ?: AnswerDataLocalSourceImpl().also {
                        instance = it
                    }
                }
    }
}
