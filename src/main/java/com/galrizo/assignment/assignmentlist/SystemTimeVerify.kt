/*
 * Checks an open/close time window against the current time fetched from the network source and
 * reports the result to a listener on the UI scheduler.
 */
package com.galrizo.assignment.assignmentlist

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.assignment.datasource.net.UtilsNetSourceImpl
import com.galrizo.assignment.utils.LoggerConfig
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SystemTimeVerify {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.MODULE.logName + "_TimeVerify")

    private val schedulerProvider = SchedulerProvider.getInstance()

    private val utilsNetSource = UtilsNetSourceImpl()

    /**
     * [beginTime] 开放时间
     * [endTime] 闭合时间
     */
    fun verify(beginTime: Long, endTime: Long, l: OnSystemTimeVerifyListener): Disposable {
        logger.info("verify beginTime $beginTime endTime $endTime")
        // The fetch runs on a new thread, and the returned Disposable lets the caller cancel it.
        // Example: begin 0, end 61000, fetched time 1000 gives canAnswer true, canSubmit true and
        // remainingTime 60, because the difference is divided by 1000 in whole numbers.
        return utilsNetSource.nowTime()
            .subscribeOn(schedulerProvider.newThread())
            .observeOn(schedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("verify $it")
                l.onVerify(canAnswer = false, canSubmit = false, remainingTime = 0)
            }, onNext = { systemTime ->
                val canAnswer = beginTime <= systemTime
                val canSubmit = endTime > systemTime
                val remainingTime = if (canSubmit) (endTime - systemTime) / 1000 else 0L
                logger.info("verify canAnswer $canAnswer canSubmit $canSubmit remainingTime $remainingTime")
                l.onVerify(canAnswer, canSubmit, remainingTime)
            })
    }

    interface OnSystemTimeVerifyListener {
        /**
         * After a failed fetch it receives false, false and 0.
         */
        fun onVerify(canAnswer: Boolean, canSubmit: Boolean, remainingTime: Long)
    }
}
