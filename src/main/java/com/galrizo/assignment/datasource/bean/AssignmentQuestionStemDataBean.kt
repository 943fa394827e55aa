/*
 * Bundles a received assignment with its questions, study materials and stem details.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import java.io.Serializable

/**
 * receiveAssignment is the only required, non-null field; the rest default to null, so a bean can
 * be built from it alone, and every nested type must serialize too.
 */
data class AssignmentQuestionStemDataBean(val receiveAssignment: ReceiveAssignmentDTO,
                                          val questionList: List<AssignmentQuestionBean>? = null,
                                          val studyMaterialList: List<StudyMaterialBean>? = null,
                                          val assignmentStemBean: AssignmentStemDTO? = null) : Serializable
