/*
 * Assembles the two-pane preview of an assignment, with questions and study materials on the left
 * and answers and material feedback on the right. A caller sets the data properties inside
 * generate's lambda, then calls the three addComponent overloads in order: RecyclerViews first,
 * then adapters built on those views, then header views added to those adapters. Each step reads
 * lateinit fields that the previous step sets, so calling them out of order throws
 * UninitializedPropertyAccessException.
 */
package com.galrizo.assignment.assignmentdetail.visitor

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.assignmentdetail.BaseAssignmentLeftAdapter
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.assignmentdetail.component.IRVAdapterComponent
import com.galrizo.assignment.assignmentdetail.component.IRVComponent
import com.galrizo.assignment.assignmentdetail.component.IRVMFComponent
import com.galrizo.assignment.assignmentdetail.getQuestionEmptyView
import com.galrizo.assignment.assignmentdetail.isCanAnswer
import com.galrizo.assignment.assignmentdetail.isReview
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity

class PreviewAssignmentVisitor(val context: Context) : IHomeWorkVisitor {

    companion object {
        /**
         * Creates the visitor and runs body with it as receiver; generate returns whatever body
         * returns, normally the same instance via build().
         */
        fun generate(
            context: Context,
            body: PreviewAssignmentVisitor.() -> PreviewAssignmentVisitor
        ): PreviewAssignmentVisitor = body(PreviewAssignmentVisitor(context))
    }

    /**
     * A null list and an empty list are treated alike when the headers are added.
     */
    var leftData: List<AssignmentQuestionBeadWrapper>? = null

    /**
     * Must be assigned before the adapter step, which reads it.
     */
    lateinit var rightData: List<AssignmentAnswerBeanWrapper>

    var leftMFData: List<StudyMaterialBean>? = null

    var rightMFData: MaterialsFeedbackEntity? = null

    /**
     * Must be assigned before the adapter step, which reads it.
     */
    lateinit var assignmentBean: ReceiveAssignmentDTO

    private lateinit var leftAdapter: BaseAssignmentLeftAdapter<*, BaseViewHolder>

    private lateinit var rightAdapter: BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder>

    private lateinit var leftRV: RecyclerView

    private lateinit var rightRV: RecyclerView

    override fun addComponent(rvComponent: IRVComponent) {

        leftRV = rvComponent.buildLeftRv()

        rightRV = rvComponent.buildRightRv()
    }

    override fun addComponent(rvAdapterComponent: IRVAdapterComponent) {
        // leftData may still be null here; it is passed on unchanged.
        leftAdapter = rvAdapterComponent.buildLeftAdapter(leftRV, leftData)
        rightAdapter =
            rvAdapterComponent.buildRightAdapter(rightRV, rightData, rightMFData)
        // Both adapters take canAnswer from the assignment, and submitState is looked up again
        // from its code.
        rightAdapter.canAnswer = assignmentBean.isCanAnswer
        leftAdapter.canAnswer = assignmentBean.isCanAnswer
        rightAdapter.submitState = AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(assignmentBean.submitState.code)
        // isTest is true only for the EXAM classify.
        rightAdapter.isTest = assignmentBean.classify == AssignmentClassify.EXAM
    }

    override fun addComponent(mfComponent: IRVMFComponent) {

        // The description header is always added at index 0, even when the empty view is shown
        // below.
        leftAdapter.addHeaderView(getDescView(context, assignmentBean), 0)

        //add 左的试题 4部分； 素材、题干分隔
        if (leftData.isNullOrEmpty() && leftMFData.isNullOrEmpty() && assignmentBean.description.isNullOrEmpty()) {
            //试题数据为空  则显示空样式
            leftAdapter.setEmptyView(getQuestionEmptyView(context))
        } else {
            // Reached when questions, materials or a description exist. For example, empty
            // leftData with materials present adds only the material header at index 1 and no stem
            // divider.
            if (!leftMFData.isNullOrEmpty()) {
                leftAdapter.addHeaderView(
                    mfComponent.buildLeftMF(assignmentBean.receivedId.toString(), leftMFData!!),
                    1
                )
            }

            if (!leftData.isNullOrEmpty()) {
                leftAdapter.addHeaderView(getStemHeadView(context, true), 2)
            }
        }

        //add 右侧的试题答案 3部分； 素材、答题页分隔、答案
        if (rightMFData != null) {
            // Added only when the feedback entity is non-null, as an editable header at index 0.
            rightAdapter.addHeaderView(
                mfComponent.buildRightMF(rightRV, rightMFData!!).apply { canEdit(true) },
                0
            )
        }
        // Always added at index 1; hasAnswers is false when rightData is empty.
        rightAdapter.addHeaderView(
            getAnswerHeadView(
                context, assignmentBean, true, assignmentBean.isReview, rightData.isNotEmpty()
            ),
            1
        )
    }

    /**
     * Returns the same instance so the lambda in generate can end with it.
     */
    fun build() = this

    /**
     * These overrides only forward to the interface defaults.
     */
    override fun getStemHeadView(context: Context, showTitle: Boolean): View {
        return super.getStemHeadView(context, showTitle)
    }

    override fun getDescView(context: Context, assignmentBean: ReceiveAssignmentDTO): View {
        return super.getDescView(context, assignmentBean)
    }

    override fun getAnswerHeadView(
        context: Context,
        assignmentBean: ReceiveAssignmentDTO,
        withTitle: Boolean,
        isReview: Boolean,
        hasAnswers: Boolean
    ): View {
        return super.getAnswerHeadView(context, assignmentBean, withTitle, isReview, hasAnswers)
    }
}
