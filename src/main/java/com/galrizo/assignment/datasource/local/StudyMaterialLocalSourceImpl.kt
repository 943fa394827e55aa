/*
 * Keeps study materials for a received id and remark type through the database DAO, using one
 * shared instance. Save replaces those rows, delete clears them and query reads them back. Writes
 * lock this class object, which is the same lock StudyMaterialQuestionLocalSourceImpl takes.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.database.dao.AssignmentStudyMaterialDao
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean

class StudyMaterialLocalSourceImpl : StudyMaterialLocalSource {
    private val assignmentStudyMaterialDao: AssignmentStudyMaterialDao

    override fun query(
        receivedId: String,
        remarkType: Int
    ): List<AssignmentStudyMaterialBean> {
        // A null DAO result becomes an empty list, so callers never get null.
        return assignmentStudyMaterialDao.queryByRemarkType(receivedId, remarkType) ?: emptyList()
    }

    override fun save(
        assignmentStudyMaterialList: Collection<AssignmentStudyMaterialBean>,
        receivedId: String?,
        remarkType: Int
    ): Boolean {
        synchronized(StudyMaterialLocalSourceImpl::class.java) {
            // With a null or empty receivedId nothing is deleted, so the new list is only added to
            // the rows already stored.
            if (!receivedId.isNullOrEmpty()) {
                assignmentStudyMaterialDao.delete(receivedId, remarkType)
            }
            if (assignmentStudyMaterialList.isNotEmpty()) {
                assignmentStudyMaterialDao.save(*assignmentStudyMaterialList.toTypedArray())
            }
        }
        // The result is true whether or not anything was written.
        return true
    }

    override fun delete(receivedId: String?, remarkType: Int): Boolean {
        synchronized(StudyMaterialLocalSourceImpl::class.java) {
            if (!receivedId.isNullOrEmpty()) {
                assignmentStudyMaterialDao.delete(receivedId, remarkType)
            }
        }
        return true
    }

    companion object {
        @Volatile
        private var sInstance: StudyMaterialLocalSourceImpl? = null

        val instance: StudyMaterialLocalSourceImpl
            get() {
                // Double-checked locking on the volatile field creates the instance only once,
                // even when several threads ask at the same time.
                if (sInstance == null) {
                    synchronized(StudyMaterialLocalSourceImpl::class.java) {
                        if (sInstance == null) {
                            sInstance = StudyMaterialLocalSourceImpl()
                        }
                    }
                }
                return sInstance!!
            }
    }

    init {
        assignmentStudyMaterialDao = AssignmentDatabase.getInstance().assignmentStudyMaterialDao()
    }
}
