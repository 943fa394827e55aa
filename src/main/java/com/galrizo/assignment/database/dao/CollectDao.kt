package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.CollectBean

/**
 * 收藏数据库 接口类 提供增删改查的方法
 */
interface CollectDao {

    fun save(collect: CollectBean)

    fun save(vararg collectList: CollectBean)

    /**
     * Deletes by receivedId; the overload below deletes the given beans instead.
     */
    fun delete(receivedId: String?)

    fun delete(vararg collectList: CollectBean)

    /**
     * 提供变量进行查询 通过receiveId获取收藏的列表
     * @param receivedId String
     * @return List<CollectBean>
     */
    fun query(receivedId: String?): List<CollectBean>
}
