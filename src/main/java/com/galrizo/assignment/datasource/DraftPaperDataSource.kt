package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.DraftPaperDataBean

/**
 * receivedId may name either an assignment or a study material, so the two share one key space.
 */
interface DraftPaperDataSource {
    /**
     * 保存服务端草稿纸列表
     *
     * @param list 草稿纸列表
     */
    suspend fun save(list: List<DraftPaperDataBean>): Boolean

    /**
     * 查询草稿纸列表
     *
     * @param receivedId 作业id/学案id
     */
    suspend fun query(
        receivedId: String
    )
            : List<DraftPaperDataBean>

    /**
     * 删除草稿纸列表
     *
     * @param receivedId 作业id/学案id
     */
    suspend fun delete(
        receivedId: String
    )
            : Boolean
}
