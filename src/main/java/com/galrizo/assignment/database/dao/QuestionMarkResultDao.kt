package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.QuestionMarkResultBean

/**
 * 批改结果数据库 接口类 提供增删改查的方法
 */
interface QuestionMarkResultDao {

    /**
     * 存储批改信息的列表
     * @param assignmentInfoBeanList
     */
    fun save(vararg assignmentInfoBeanList: QuestionMarkResultBean): List<Long>

    /**
     * 提供变量进行查询 通过receiveId和questionList
     * @param receivedId String
     * @param questionList <String>
     * @return List<QuestionMarkResultBean>?
     */
    fun query(receivedId: String?, vararg questionList: String): List<QuestionMarkResultBean>

    fun query(receivedId: String?): List<QuestionMarkResultBean>

}
