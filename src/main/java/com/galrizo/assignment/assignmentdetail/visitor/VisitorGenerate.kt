/*
 * Chooses and builds the visitor for one assignment from its classify value: preview and exam
 * assignments get their own visitor types, and any other classify value falls back to
 * AssignmentVisitor. Callers go through getVisitor, which forwards to the private createVisitor,
 * and the chosen visitor always receives the same question, answer, material and feedback data.
 */
package com.galrizo.assignment.assignmentdetail.visitor

import android.content.Context
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity

class VisitorGenerate{

    /**
     * Only the answer list is required; question, material and feedback data default to null and
     * are passed on as null when left out.
     */
    private fun createVisitor(
        context: Context,
        assignmentData: ReceiveAssignmentDTO,
        answerDataList: List<AssignmentAnswerBeanWrapper>,
        questionDataList: List<AssignmentQuestionBeadWrapper>? = null,
        materialsList: List<StudyMaterialBean>? = null,
        materialsAnswerList: MaterialsFeedbackEntity? = null
    ): IHomeWorkVisitor {
        // All three branches fill the same five fields the same way, so only the builder's entry
        // point differs; for example, an EXAM assignment goes to ExamAssignmentVisitor.generate.
        return when (assignmentData.classify) {
            AssignmentClassify.PREVIEW -> PreviewAssignmentVisitor.generate(context) {
                leftData = questionDataList
                rightData = answerDataList
                leftMFData = materialsList
                rightMFData = materialsAnswerList
                assignmentBean = assignmentData
                // Called last, after all five fields have been assigned inside the block.
                build()
            }
            AssignmentClassify.EXAM -> ExamAssignmentVisitor.generate(context) {
                leftData = questionDataList
                rightData = answerDataList
                leftMFData = materialsList
                rightMFData = materialsAnswerList
                assignmentBean = assignmentData
                build()
            }
            else -> AssignmentVisitor.generate(context) {
                leftData = questionDataList
                rightData = answerDataList
                leftMFData = materialsList
                rightMFData = materialsAnswerList
                assignmentBean = assignmentData
                build()
            }
        }
    }

    /**
     * Public entry point that hands every argument unchanged to createVisitor, with the same
     * defaults.
     */
    fun getVisitor(
        context: Context,
        assignmentData: ReceiveAssignmentDTO,
        answerDataList: List<AssignmentAnswerBeanWrapper>,
        questionDataList: List<AssignmentQuestionBeadWrapper>? = null,
        materialsList: List<StudyMaterialBean>? = null,
        materialsAnswerList: MaterialsFeedbackEntity? = null
    ) = createVisitor(
        context,
        assignmentData,
        answerDataList,
        questionDataList,
        materialsList,
        materialsAnswerList
    )
}
