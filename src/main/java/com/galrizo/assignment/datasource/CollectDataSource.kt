/*
 * Declares how behavior log records are saved locally and how those for one received homework are
 * submitted to the server.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.BehaviorLogVO
import com.galrizo.assignment.database.entity.CollectBean

interface CollectDataSource {
    /**
     * 保存操作日志
     * @param collect 操作日志
     * @return true为唯一标识受影响的行
     */
    fun save(collect: CollectBean?): Boolean

    /**
     * 保存一组链路行为日志
     * @param collect Collection<CollectBean>
     * @return true为唯一标识受影响的行
     */
    fun save(collect: Collection<CollectBean>): Boolean

    /**
     * Builds the behavior log header from classify and port before it submits.
     */
    suspend fun submit(
        receivedId: String,
        submitState: Int,
        classify: Int,
        port: Int
    ): Boolean

    suspend fun submit(receivedId: String, submitState: Int, behaviorLogVO: BehaviorLogVO): Boolean
}
