/*
 * Assembles an assignment detail screen with a question list on the left and an answer sheet on
 * the right, from three components passed through the overloaded addComponent calls. The caller
 * must set assignmentBean, the left data and rightData first. It must then pass the IRVComponent,
 * then the IRVAdapterComponent, then the IRVMFComponent, because each step reads lateinit fields
 * that the step before it fills. The lists and adapters are kept in private fields that these
 * steps share, and every header view comes from the interface's default builders.
 */
package com.galrizo.assignment.assignmentdetail.visitor

import android.content.Context
import android.text.TextUtils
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

class ExamAssignmentVisitor(val context: Context) : IHomeWorkVisitor {

    /**
     * Must be assigned before the adapter and IRVMFComponent steps; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var assignmentBean: ReceiveAssignmentDTO

    var leftData: List<AssignmentQuestionBeadWrapper>? = null
    var leftMFData: List<StudyMaterialBean>? = null
    /**
     * Must be set before the adapter step, and whether it is empty also decides if the answer
     * sheet header shows its title.
     */
    lateinit var rightData: List<AssignmentAnswerBeanWrapper>
    var rightMFData: MaterialsFeedbackEntity? = null

    /**
     * Both lists are filled only by the IRVComponent step, so that step has to run before the
     * adapter step.
     */
    private lateinit var leftRV: RecyclerView
    private lateinit var rightRV: RecyclerView

    private lateinit var leftAdapter: BaseAssignmentLeftAdapter<*, BaseViewHolder>
    private lateinit var rightAdapter: BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder>

    override fun addComponent(rvComponent: IRVComponent) { // rv
        leftRV = rvComponent.buildLeftRv()
        rightRV = rvComponent.buildRightRv()
    }

    override fun addComponent(rvAdapterComponent: IRVAdapterComponent) {
        // Builds both adapters against the lists from the previous step; leftData may still be
        // null here.
        leftAdapter = rvAdapterComponent.buildLeftAdapter(leftRV, leftData)
        rightAdapter = rvAdapterComponent.buildRightAdapter(rightRV, rightData, null)
        rightAdapter.canAnswer = assignmentBean.isCanAnswer
        leftAdapter.canAnswer = assignmentBean.isCanAnswer
        // Resolves the enum again from its code through getAssignmentSubmitStateByCode.
        rightAdapter.submitState = (
            AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(
                assignmentBean.submitState.code
            )
        )
        // Only the EXAM classify sets isTest; every other value leaves it false.
        rightAdapter.isTest = assignmentBean.classify == AssignmentClassify.EXAM
    }

    override fun addComponent(mfComponent: IRVMFComponent) {
        // The description header always takes index 0, even when it is hidden because the
        // description is empty.
        leftAdapter.addHeaderView(getDescView(context, assignmentBean), 0)
        // Branches are checked in order, so the third one runs only when leftData has items and
        // leftMFData is null or empty.
        when {
            // 题目为空的情况下
            leftData.isNullOrEmpty() && leftMFData.isNullOrEmpty() -> {
                // With no questions, no left materials and no description, the list gets the
                // placeholder empty view; a non-empty description leaves it without one.
                if (TextUtils.isEmpty(assignmentBean.description)) {
                    leftAdapter.setEmptyView(getQuestionEmptyView(context))
                }
            }
            // 左边栏精选内容不为空的情况下，添加精选内容,可能是有左题+左精选，无左题+有左精选
            !leftMFData.isNullOrEmpty() -> {
                leftAdapter.addHeaderView(
                    mfComponent.buildLeftMF(assignmentBean.receivedId.toString(), leftMFData!!), 1
                )
                // For example, left materials plus questions give headers at 0, 1 and 2, while
                // left materials alone stop at index 1.
                if (!leftData.isNullOrEmpty()) {
                    leftAdapter.addHeaderView(getStemHeadView(context, true), 2)
                }
            }
            // 左边栏题目不为空且精选内容为空的情况下，添加题目头
            !leftData.isNullOrEmpty() -> {
                leftAdapter.addHeaderView(getStemHeadView(context, true), 2)
            }
        }
        // 添加右边的答题卡头部
        rightAdapter.addHeaderView(
            getAnswerHeadView(
                context,
                assignmentBean,
                isPreview = false,
                isReview = assignmentBean.isReview,
                showTitle = rightData.isNotEmpty()
            ), 0
        )
    }

    /**
     * This override and the two below only delegate to the interface defaults.
     */
    override fun getAnswerHeadView(
        context: Context,
        assignmentBean: ReceiveAssignmentDTO,
        isPreview: Boolean,
        isReview: Boolean,
        showTitle: Boolean
    ): View {
        return super.getAnswerHeadView(context, assignmentBean, isPreview, isReview, showTitle)
    }

    override fun getDescView(context: Context, assignmentBean: ReceiveAssignmentDTO): View {
        return super.getDescView(context, assignmentBean)
    }

    override fun getStemHeadView(context: Context, isPreview: Boolean): View {
        return super.getStemHeadView(context, isPreview)
    }

    /**
     * Returns the same instance, so a generate block can end with build().
     */
    fun build(): ExamAssignmentVisitor {
        return this
    }

    companion object {
        /**
         * Creates the visitor and runs body with it as receiver, then returns whatever body
         * returns.
         */
        fun generate(
            context: Context,
            body: ExamAssignmentVisitor.() -> ExamAssignmentVisitor
        ): ExamAssignmentVisitor {
            return body.invoke(ExamAssignmentVisitor(context)) // body 可以人为是 ExamAssignmentVisitor 内部对向 的方法
        }
    }

}
