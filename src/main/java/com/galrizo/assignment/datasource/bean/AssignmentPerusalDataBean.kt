/*
 * Holds review data: stem remarks, per-question mark results, the supplementary material review
 * response and its pad remarks.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.QuestionMarkResultBean

/**
 * Only the stem remark list defaults to null; the other three must be passed, null when absent,
 * and the class is not Serializable.
 */
data class AssignmentPerusalDataBean(val assignmentStemPerusalList: List<AssignmentRemarkBean>? = null //学生批注数据
                                     , val questionPerusalList: List<QuestionMarkResultBean>? //题目批注
                                     , val studyMaterialPerusalData: StudyMaterialReviewResponse? //补充习题批注
                                     , val studyMaterialPadPerusalList: List<AssignmentRemarkBean>?) //补充习题PAD数据
