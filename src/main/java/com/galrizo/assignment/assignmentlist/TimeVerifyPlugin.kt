/*
 * Decides whether opening an assignment may go ahead. Submitted items, non-exams and exams without
 * an answer time pass at once. Timed exams are checked against the fetched system time, and the
 * result is written into the bean's temp fields before onValid is called.
 */
package com.galrizo.assignment.assignmentlist

import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.assignmentdetail.isSubmitted
import com.galrizo.assignment.datasource.enum_.AnswerOpenModeEnum

interface TimeVerifyPlugin {

    interface OnTimeVerifyPluginListener {

        fun onValid()

        fun onInvalid()

        /**
         * Supplies the SystemTimeVerify used by timeVerify; returning null skips the check.
         */
        fun systemTimeVerify(): SystemTimeVerify?
    }

    fun generateSystemTimeVerify(): SystemTimeVerify = SystemTimeVerify()

    fun onItemClick(
        classify: AssignmentClassify,
        bean: ReceiveAssignmentDTO,
        l: OnTimeVerifyPluginListener
    ) {
        if (isSubmitted(bean)) {
            l.onValid()
        } else {
            // `or` evaluates both sides, but answerTime is dereferenced only later, in timeVerify,
            // once it is known to be non-null.
            if (!classify.isExam or (bean.answerTime == null)) {
                l.onValid()
            } else {
                // 有作答时间的考试需要做系统时间校验
                timeVerify(bean, l)
            }
        }
    }

    fun timeVerify(bean: ReceiveAssignmentDTO, l: OnTimeVerifyPluginListener) {
        val begin = bean.answerTime.begin
        val end = bean.answerTime.end

        fun resetOpenMode(canSubmit: Boolean) {
            // Example: the end time has passed and the item is not submitted, so this is true. The
            // answer open time then moves to the end time, and the mode is forced to timing.
            bean.tempExpiredTimedExam = !canSubmit and !isSubmitted(bean)
            if (bean.tempExpiredTimedExam) {
                // 答案开放时间取作答结束时间
                bean.tempAnswerOpenTime = bean.answerTime.end
                if (bean.answerOpenMode.code != AnswerOpenModeEnum.TIMING.code) {
                    // 非定时作答，改为定时作答
                    bean.answerOpenMode.code = AnswerOpenModeEnum.TIMING.code!!
                    bean.answerOpenMode.name = AnswerOpenModeEnum.TIMING.modeName
                }
            }
        }

        // When no verifier is supplied, neither onValid nor onInvalid is called; the returned
        // Disposable is not kept.
        l.systemTimeVerify()?.verify(
            beginTime = begin,
            endTime = end,
            l = object : SystemTimeVerify.OnSystemTimeVerifyListener {
                override fun onVerify(
                    canAnswer: Boolean,
                    canSubmit: Boolean,
                    remainingTime: Long
                ) {
                    // canAnswer is false both before the begin time and after a failed fetch, so
                    // both cases end in onInvalid.
                    if (canAnswer) {
                        bean.tempCanSubmit = canSubmit
                        bean.tempRemainingTime = remainingTime
                        resetOpenMode(canSubmit)
                        l.onValid()
                    } else {
                        l.onInvalid()
                    }
                }
            })
    }
}
