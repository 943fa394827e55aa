/*
 * Classifies a ReceiveAssignmentDTO by source, classify and submit or check state, and inflates
 * the view shown for an empty question list. The extension properties forward to the functions.
 * Their JVM names are set so the getters don't clash with the functions of the same name.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.R

fun isSTemDTO(pageBean: ReceiveAssignmentDTO): Boolean {
    return pageBean.source == AssignmentSource.SELF_CREATED
}
fun getQuestionEmptyView(context: Context):View{
    return LayoutInflater.from(context)
        .inflate(R.layout.assignment_rv_question_empty_view,null).apply{
            // Inflated without a parent, so the layout params are set here to fill whatever
            // container it is added to.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
}
/**
 * 是否可作答
 */
fun isCanAnswer(pageBean: ReceiveAssignmentDTO): Boolean {
    return pageBean.submitState.isNotSubmit() // 未交
}

/**
 * 是否已交
 */
fun isSubmitted(pageBean: ReceiveAssignmentDTO): Boolean {
    // An assignment that is still being submitted already counts as submitted.
    return pageBean.submitState.isSubmitted() || pageBean.submitState.isSubmitting() //已交、提交中
}

/**
 * 是否是预览
 */
fun isPreview(pageBean: ReceiveAssignmentDTO): Boolean {
    return pageBean.classify == AssignmentClassify.PREVIEW
}

/**
 * 是否完成并批改完成
 */
fun isReview(pageBean: ReceiveAssignmentDTO): Boolean {
    return 1 == pageBean.submitState.code && 1 == pageBean.checkState.code
}

@get:JvmName("canAnswerOf")
val ReceiveAssignmentDTO.isCanAnswer: Boolean get() = isCanAnswer(this)

@get:JvmName("submittedOf")
val ReceiveAssignmentDTO.isSubmitted: Boolean get() = isSubmitted(this)

@get:JvmName("previewOf")
val ReceiveAssignmentDTO.isPreview: Boolean get() = isPreview(this)

@get:JvmName("reviewOf")
val ReceiveAssignmentDTO.isReview: Boolean get() = isReview(this)
