/*
 * Declares study-material storage with single and vararg save overloads and a list query by
 * received id.
 */
package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.StudyMaterialBean

/**
 * 作业信息数据库 接口类 提供增删改查的方法
 */
interface StudyMaterialDao {

    fun save(studyMaterialBean: StudyMaterialBean)

    fun save(vararg studyMaterialBean: StudyMaterialBean)

    fun query(receivedId: String?): List<StudyMaterialBean>
}
