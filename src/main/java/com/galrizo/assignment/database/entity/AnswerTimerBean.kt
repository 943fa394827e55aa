/*
 * Holds a timer record keyed by a Long receivedId, with table and column names in the companion;
 * timeCount, isSubmit and tempTime start at 0, false and 0.
 */
package com.galrizo.assignment.database.entity

import java.io.Serializable

/**
 * 作业信息数据库 实体类
 */
class AnswerTimerBean : Serializable {
    companion object {
        /**
         * 数据库表名
         */
        const val DATABASE_TABLE_NAME = "tb_AnswerTimerBean"

        /**
         * 数据库列名 receiveId
         */
        const val ANSWER_TIME_RECEIVE_ID = "receivedId"

        const val ANSWER_TIME_COUNT = "timeCount"

        /**
         * 显示是否是 已提交状态
         */
        const val ANSWER_IS_SUBMIT = "isSubmit"

    }

    /**
     * 数据库实体主键
     */
    var receivedId: Long = 0

    var timeCount: Long = 0

    var isSubmit: Boolean = false

    /**
     * Has no column-name constant, unlike the other fields.
     */
    var tempTime: Long = 0
}
