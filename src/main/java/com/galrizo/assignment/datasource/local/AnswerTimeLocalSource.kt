/*
 * Defines how answer timer records, keyed by a numeric received id, are read, persisted and built.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.AnswerTimerBean

/**
 * @description 答题计时器数据资源类
 */
interface AnswerTimeLocalSource {

    fun getAnswerTime(receivedId: Long): AnswerTimerBean?

    fun updateAnswerTime(answerTimerBean: AnswerTimerBean?): Boolean

    fun createAnswerTime(receivedId: Long, timeCount: Long = 0, isSubmit: Boolean = false): AnswerTimerBean
}
