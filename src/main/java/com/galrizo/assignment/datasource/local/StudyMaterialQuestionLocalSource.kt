/*
 * Declares storage for study material questions: saving a list, which may be null, and reading the
 * list back by received id.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.StudyMaterialBean

interface StudyMaterialQuestionLocalSource {
    /**
     * 保存学习资料
     */
    fun saveStudyMaterial(
        studyMaterialList: List<StudyMaterialBean>?
    ): Boolean
    /**
     * 查询学习资料
     */
    fun queryStudyMaterial(receivedId: String): List<StudyMaterialBean>
}
