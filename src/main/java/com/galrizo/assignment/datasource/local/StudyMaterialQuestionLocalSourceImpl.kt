/*
 * Saves and reads study material question rows through the database's studyMaterialDao.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.entity.StudyMaterialBean

/**
 * 存储学习资料
 */
class StudyMaterialQuestionLocalSourceImpl : StudyMaterialQuestionLocalSource {

    private val studyMaterialDao = AssignmentDatabase.getInstance().studyMaterialDao()

    override fun saveStudyMaterial(studyMaterialList: List<StudyMaterialBean>?): Boolean {
        // Locks StudyMaterialLocalSourceImpl's class, so these writes never overlap that class's
        // save or delete.
        synchronized(StudyMaterialLocalSourceImpl::class.java) {
            // A null list writes nothing, and the method still returns true.
            if (studyMaterialList != null) {
                studyMaterialDao.save(*studyMaterialList.toTypedArray())
            }
        }
        return true
    }

    override fun queryStudyMaterial(receivedId: String): List<StudyMaterialBean> {
        return studyMaterialDao.query(receivedId) ?: emptyList()
    }

}
