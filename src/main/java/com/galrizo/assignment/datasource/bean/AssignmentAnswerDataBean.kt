/*
 * Carries a student's answer data: draft papers, stem answers, question sources, and supplementary
 * study material with its pad data.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.database.entity.DraftPaperDataBean
import java.io.Serializable

/**
 * All five lists are nullable and have no defaults, so absent data is passed as null; as a
 * Serializable class, every element type in these lists must also be serializable or writing it
 * fails at runtime.
 */
data class AssignmentAnswerDataBean(
        val draftPaperDataList: List<DraftPaperDataBean>?, //草稿纸数据
        val assignmentStemAnswerList: List<AssignmentRemarkBean>?, //学生作答数据
        val questionAnswerList: List<AnswerSourceBean>?, //题目数据
        val studyMaterialAnswerList: List<AssignmentStudyMaterialBean>?, //补充习题数据
        val studyMaterialPadAnswerList: List<AssignmentRemarkBean>?): Serializable //补充习题PAD数据
