/*
 * Declares question-record storage: a vararg save returning Array<Long>, plus lookups by received
 * id, optionally narrowed by question ids.
 */
package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.AssignmentQuestionBean

/**
 * 作业信息数据库 接口类 提供增删改查的方法
 */
interface AssignmentQuestionDao {

    fun save(vararg assignmentQuestionBean: AssignmentQuestionBean): Array<Long>

    fun query(receivedId: String?): List<AssignmentQuestionBean>

    fun query(receivedId: String?, vararg questionId: String): List<AssignmentQuestionBean>

}
