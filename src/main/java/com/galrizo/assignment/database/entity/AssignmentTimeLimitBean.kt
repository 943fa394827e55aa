/*
 * Records the remaining time of a received assignment. Rows are keyed by an id built from a
 * caller-given id joined with the received id.
 */
package com.galrizo.assignment.database.entity

import java.io.Serializable

/**
 * 学生做作业的时候 记录这份作业的剩余时间
 */
class AssignmentTimeLimitBean : Serializable {
    companion object {
        /**
         * 作业收发时间表名
         */
        const val DATABASE_TABLE_NAME = "tb_AssignmentTimeLimit"
        /**
         * id, 这个id就是传入的id加上这份作业领取的ID
         */
        const val COLUMN_ASSIGNMENT_TIME_LIMIT_KEY = "id"
        const val COLUMN_ASSIGNMENT_RECEIVED_ID = "receivedId"
        /**
         * 作业的实时剩余时间
         */
        const val COLUMN_ASSIGNMENT_LIMIT_TIME = "limitTime"
    }

    var receivedId: String? = null
    var id: String? = null
    /**
     * Defaults to -1 when built with the no-argument constructor.
     */
    var limitTime: Long? = -1L


    constructor() : super() {

    }

    constructor(id: String?, receivedId: String?, limitTime: Long?) : this() {
        // Plain string concatenation: "q" and "7" give "q7", and a null id gives "null7".
        this.id = id + receivedId
        this.receivedId = receivedId
        this.limitTime = limitTime
    }

}
