package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.AnswerTimerBean

/**
 * 计时数据库 接口类 提供增删改查的方法
 */
interface AnswerTimerDao : BaseDao<AnswerTimerBean> {

    /**
     * Deletes by receivedId; here the id is a Long, while the other DAOs key by String.
     */
    fun delete(receivedId: Long?)

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId Long
     * @return AnswerTimerBean?
     */
    fun query(receivedId: Long): AnswerTimerBean?

}
