/*
 * Bundles everything loaded for an assignment's details: question and answer wrappers, study
 * materials, material feedback and reviews, and draft-paper paths keyed by an Int.
 */
package com.galrizo.assignment.cache

import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.zennevo.base.notepad.SignaturePath

/**
 * Every field has an empty or null default, so a partially loaded instance can still be built.
 */
data class AssignmentDetailsData(
    val questionData: List<AssignmentQuestionBeadWrapper> = mutableListOf(),
    val answerData: List<AssignmentAnswerBeanWrapper> = mutableListOf(),
    val materialData: List<StudyMaterialBean> = mutableListOf(),
    var materialAnswerData: MaterialsFeedbackEntity? = null,
    var materialsReview: MutableList<AssignmentRemarkBean> = mutableListOf(),
    var draftPaperDataMap:HashMap<Int,ArrayList<SignaturePath>> = HashMap()
)
