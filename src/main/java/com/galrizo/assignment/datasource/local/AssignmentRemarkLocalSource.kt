/*
 * Defines storage for assignment remarks. They can be looked up by remark ids, or by received id
 * filtered by remark type, content regions and target orders. Remarks are replaced or deleted per
 * region.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.AssignmentRemarkBean

/**
 * @description 作业批注数据资源类
 */
interface AssignmentRemarkLocalSource {

    /**
     * Looks remarks up by their own ids, with no received id involved.
     */
    fun query(remarkIdList: Collection<String>): List<AssignmentRemarkBean>

    fun query(receivedId: String?, region: ContentRegion): List<AssignmentRemarkBean>

    fun query(receivedId: String?, regionList: List<ContentRegion>): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int, region: ContentRegion): List<AssignmentRemarkBean>

    /**
     * Narrows a single type and region further to the given target orders.
     */
    fun query(receivedId: String?, remarkType: Int, region: ContentRegion, targetOrderList: Collection<String>): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int, regionList: List<ContentRegion>): List<AssignmentRemarkBean>

    /**
     * 查询响应区域的批注信息
     *
     * @param receivedId 学生作业id
     * @param remarkTypeList 批注类型列表
     * @param regionList 批注应用区域列表
     * @return 批注列表
     */
    fun query(receivedId: String?, remarkTypeList: List<Int>, regionList: List<ContentRegion>): List<AssignmentRemarkBean>

    /**
     * 删除原来的响应区域数据，保存最新的响应区域数据
     *
     * @param remarkType 批注类型
     * @param region 批注应用区域
     * @param receivedId 学生作业id
     * @param remarkList 批注列表
     */
    fun saveAfterDelete(receivedId: String, remarkType: Int, region: ContentRegion, remarkList: Collection<AssignmentRemarkBean>)

    /**
     * Removes one remark type across several regions at once, whereas saveAfterDelete handles a
     * single region.
     */
    fun delete(receivedId: String, remarkType: Int, regionList: List<ContentRegion>)
}
