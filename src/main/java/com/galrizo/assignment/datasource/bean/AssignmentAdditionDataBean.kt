/*
 * Groups the extra material for an assignment: stem remarks, question answer and remark sources,
 * and supplementary study material with its pad remarks.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.database.entity.RemarkSourceBean

/**
 * Every part is nullable with no default, so callers pass each one, null where absent; unlike the
 * answer bean it is not Serializable.
 */
data class AssignmentAdditionDataBean(
        val assignmentStemAdditionList: List<AssignmentRemarkBean>?, //学生答案
        val questionAdditionData: Pair<List<AnswerSourceBean>, List<RemarkSourceBean>>?,//题目批注，第一个路径为题目OSS，第二个路径为PAD批注路径
        val studyMaterialAdditionList: List<AssignmentStudyMaterialBean>?, //补充习题的OSS
        val studyMaterialPadAdditionList: List<AssignmentRemarkBean>?)//补充习题的PAD批注
