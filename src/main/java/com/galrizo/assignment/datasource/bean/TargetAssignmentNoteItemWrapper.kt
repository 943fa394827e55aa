/*
 * Extends TargetNoteItem with study materials and a map of AssignmentRemarkBean entries keyed by
 * index and region. The secondary constructor copies eight fields from an existing item so the
 * wrapper can stand in for it. Remarks are added later through putRemarkSource and read back one
 * at a time or as a list.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.StudyMaterialBean

/**
 * 目标答案子项(扩展)
 */
class TargetAssignmentNoteItemWrapper() : TargetNoteItem() {

    //key = index-region
    private val assignmentRemarkMap = HashMap<String, AssignmentRemarkBean?>()
    var studyMaterialList: List<StudyMaterialBean>? = null

    constructor(
        studyMaterialList: List<StudyMaterialBean>?,
        targetNoteItem: TargetNoteItem,
    ) : this() {
        this.studyMaterialList = studyMaterialList

        content = targetNoteItem.content
        contentType = targetNoteItem.contentType
        notes = targetNoteItem.notes
        hasContent = targetNoteItem.hasContent
        order = targetNoteItem.order
        positon = targetNoteItem.positon
        type = targetNoteItem.type
        targetOrder = targetNoteItem.targetOrder
    }

    fun putRemarkSource(
        index: String,
        region: String,
        assignmentRemarkBean: AssignmentRemarkBean?,
    ) {
        // Index "2" and region "A" give the key "2-A"; a second put with the same pair overwrites
        // the first.
        assignmentRemarkMap["$index-$region"] = assignmentRemarkBean
    }

    fun getRemarkSource(
        index: String,
        region: String
    ): AssignmentRemarkBean? {
        return assignmentRemarkMap["$index-$region"]
    }

    fun getRemarkSource(): List<AssignmentRemarkBean> {
        // Entries stored as null are dropped here, while the keyed lookup returns null for them
        // just as for absent keys.
        return assignmentRemarkMap.values.filterNotNull()
    }


}
