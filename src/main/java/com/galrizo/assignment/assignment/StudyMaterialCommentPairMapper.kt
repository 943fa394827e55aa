/*
 * Rx mapping step that pairs the study material list given at construction with each emitted list
 * of note wrappers, materials first, leaving both lists unchanged.
 */
package com.galrizo.assignment.assignment

import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.bean.TargetAssignmentNoteItemWrapper
import io.reactivex.functions.Function

class StudyMaterialCommentPairMapper constructor(private val studyMaterialList: List<StudyMaterialBean>): Function<List<TargetAssignmentNoteItemWrapper>, Pair<List<StudyMaterialBean>, List<TargetAssignmentNoteItemWrapper>>> {
    override fun apply(it: List<TargetAssignmentNoteItemWrapper>): Pair<List<StudyMaterialBean>, List<TargetAssignmentNoteItemWrapper>> {
        return Pair(studyMaterialList, it)
    }
}
