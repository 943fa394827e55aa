/*
 * Declares local storage for assignment study materials keyed by a received id and a remark type,
 * where save and delete return a Boolean and query returns the stored list.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean

interface StudyMaterialLocalSource {
    /**
     * 保存学习资料
     */
    fun save(
        assignmentStudyMaterialList: Collection<AssignmentStudyMaterialBean>,
        receivedId: String? = "",
        remarkType: Int
    ): Boolean

    /**
     * 查询学习资料
     */
    fun query(receivedId: String, remarkType: Int): List<AssignmentStudyMaterialBean>

    /**
     * 删除学习资料
     */
    fun delete(receivedId: String? = "", remarkType: Int): Boolean
}
