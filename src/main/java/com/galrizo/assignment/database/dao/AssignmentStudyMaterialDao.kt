/*
 * Declares study-material storage per received id: vararg save, queries by target order or by
 * nullable remark type, and deletes by remark type or by path.
 */
package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean

/**
 * 作业信息数据库 接口类 提供增删改查的方法
 */
interface AssignmentStudyMaterialDao {

    fun save(vararg remarkList: AssignmentStudyMaterialBean)

    fun query(receivedId: String?): List<AssignmentStudyMaterialBean>

    fun query(receivedId: String?, targetOrder: Int): List<AssignmentStudyMaterialBean>
    fun queryByRemarkType(receivedId: String?, remarkType: Int?): List<AssignmentStudyMaterialBean>
    fun delete(receivedId: String?, remarkType: Int?)

    fun delete(receivedId: String?, path: String)

}
