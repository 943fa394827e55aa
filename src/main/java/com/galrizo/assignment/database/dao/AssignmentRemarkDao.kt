/*
 * Declares remark storage keyed by a received id: a vararg save, many query overloads that narrow
 * by region, remark type, target order or remark ids, and deletes by region or by type plus
 * regions.
 */
package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.AssignmentRemarkBean

/**
 * 作业信息数据库 接口类 提供增删改查的方法
 */
interface AssignmentRemarkDao {

    fun save(vararg remarkList: AssignmentRemarkBean)

    fun query(receivedId: String?): List<AssignmentRemarkBean>

    /**
     * A call with exactly one region string binds here rather than to the vararg overload, since
     * Kotlin prefers a non-vararg match; the same holds for the remarkType-plus-region pair below.
     */
    fun query(receivedId: String?, region: String): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int): List<AssignmentRemarkBean>
    fun query(receivedId: String?, vararg regionList: String): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkTypeList: Array<Int>, vararg regionList: String): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int, region: String): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int, targetOrder: Int): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int, region: String, vararg targetOrderList: String): List<AssignmentRemarkBean>

    fun query(receivedId: String?, remarkType: Int, vararg regionList: String): List<AssignmentRemarkBean>

    //根据remarkType和区域列表删除批注
    fun delete(receivedId: String?, remarkType: Int, vararg regionList: String)

    //根据regionid删除批注
    fun delete(receivedId: String?, region: String)

    //根据批注ID获取批注
    fun queryByRemarkId(vararg remarkIdList: String): List<AssignmentRemarkBean>
}
