package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.AnswerSourceBean

/**
 * 批改结果数据库 接口类 提供增删改查的方法
 */
interface AnswerSourceDao : BaseDao<AnswerSourceBean> {
    /**
     * 通过receiveId获取作业本中的所有题源
     * @param receivedId String
     * @return AnswerSourceBean
     */
    fun query(receivedId: String?): List<AnswerSourceBean>

    /**
     * 提供变量进行查询 通过receiveId和questionid
     * @param receivedId String
     * @param questionList <String>
     * @return List<AnswerSourceBean>?
     */
    fun query(receivedId: String?, vararg questionList: String): List<AnswerSourceBean>

    /**
     * 提供变量进行查询 通过receiveId和remarkType
     * @param receivedId String
     * @param remarkType Int
     * @return List<AnswerSourceBean>?
     */
    fun query(receivedId: String?, remarkType: Int): List<AnswerSourceBean>

    /**
     * 提供变量进行查询 通过receiveId，questionList和regionList
     * @param receivedId String
     * @param questionList <String>
     * @param regionList <String>
     * @return List<AnswerSourceBean>?
     */
    fun query(receivedId: String?, questionList: Array<String>, vararg regionList: String): List<AnswerSourceBean>

    /**
     * 存储题源信息的列表
     * @param assignmentInfoBeanList
     */
    fun save(vararg assignmentInfoBeanList: AnswerSourceBean): List<Long>
}
