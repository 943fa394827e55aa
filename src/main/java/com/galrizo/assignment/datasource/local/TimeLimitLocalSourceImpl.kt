/*
 * Reads and saves time-limit records for a received assignment through the AssignmentTimeLimitDao
 * taken from the AssignmentDatabase singleton. One shared instance is handed out by a lazily
 * built, double-checked getter. Reads go straight to the DAO. Saves are serialized on a
 * class-level lock, so writes from different threads run one at a time.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.AssignmentTimeLimitDao
import com.galrizo.assignment.database.entity.AssignmentTimeLimitBean
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TimeLimitLocalSourceImpl : TimeLimitLocalSource {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * 限时数据访问接口
     */
    private val timeLimitDao: AssignmentTimeLimitDao = AssignmentDatabase.getInstance().assignmentTimeLimitDao()

    override fun query(receivedId: String?): AssignmentTimeLimitBean? {
        return timeLimitDao.query(receivedId)
    }

    override fun save(
        receivedId: String?,
        timeLimitBean: AssignmentTimeLimitBean
    ) {
        // The lock is the AssignmentTimeLimitBean class object rather than this instance, so it
        // also excludes any other code that synchronizes on that class.
        synchronized(AssignmentTimeLimitBean::class.java) {
            logger.debug("timeLimitBean_save ${timeLimitBean.limitTime}")
            timeLimitDao.save(timeLimitBean)

        }
    }

    companion object {
        @Volatile
        private var instance: TimeLimitLocalSourceImpl? = null

        fun getInstance(): TimeLimitLocalSourceImpl {
            // The volatile field lets this unlocked check see a fully built instance, and the
            // second check inside the lock stops two racing threads from both constructing one.
            if (instance == null) {
                synchronized(TimeLimitLocalSourceImpl::class.java) {
                    if (instance == null) {
                        instance = TimeLimitLocalSourceImpl()
                    }
                }
            }
            return instance!!
        }
    }
}
