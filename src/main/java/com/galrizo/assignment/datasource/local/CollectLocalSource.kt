/*
 * Defines storage for collected items: save one or many, delete by received id or by records, and
 * list by received id. Writes report a Boolean result.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.CollectBean

/**
 * @description 收藏数据资源类
 */
interface CollectLocalSource {

    fun save(collect: CollectBean): Boolean

    fun save(collect: Collection<CollectBean>): Boolean

    fun delete(receivedId: String): Boolean

    fun delete(collectList: Collection<CollectBean>): Boolean

    fun query(receivedId: String): List<CollectBean>
}
