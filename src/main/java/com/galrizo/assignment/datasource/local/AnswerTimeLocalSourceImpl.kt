/*
 * Handles answer timers through the AssignmentDatabase DAO. Reads go straight through, updates are
 * written under a class-level lock, and creation only builds an object in memory.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.AnswerTimerDao
import com.galrizo.assignment.database.entity.AnswerTimerBean

/**
 * @description 答题计时器数据资源类
 */
class AnswerTimeLocalSourceImpl : AnswerTimeLocalSource {
    private val answerTimeDao: AnswerTimerDao = AssignmentDatabase.getInstance().answerTimeDao()

    override fun getAnswerTime(receivedId: Long): AnswerTimerBean? {
        return answerTimeDao.query(receivedId)
    }

    override fun updateAnswerTime(answerTimerBean: AnswerTimerBean?): Boolean {
        // A null timer does nothing yet still reports success; every path through this method
        // returns true.
        answerTimerBean ?: return true
        synchronized(AnswerTimeLocalSourceImpl::class.java) {
            answerTimeDao.insert(answerTimerBean)
        }
        return true
    }

    /**
     * The bean is not written here; callers pass it to updateAnswerTime to persist it.
     */
    override fun createAnswerTime(receivedId: Long, timeCount: Long, isSubmit: Boolean): AnswerTimerBean {
        val answerTimerBean = AnswerTimerBean()
        answerTimerBean.receivedId = receivedId
        answerTimerBean.timeCount = timeCount
        answerTimerBean.isSubmit = isSubmit
        return answerTimerBean
    }
}
