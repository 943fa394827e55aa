/*
 * Assembles a two-pane assignment screen from components that must arrive in order: RecyclerViews,
 * then adapters, then material views, because each step reads lateinit state set by the one
 * before. The assignment DTO then drives answer permission, submit state, exam mode, headers,
 * footers and the empty view.
 */
package com.galrizo.assignment.assignmentdetail.visitor

import android.content.Context
import android.os.Handler
import android.text.TextUtils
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
import com.galrizo.assignment.assignmentdetail.isSTemDTO
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.MacUtil

class AssignmentVisitor(val context: Context) : IHomeWorkVisitor {
    private lateinit var leftRV: RecyclerView
    private lateinit var rightRV: RecyclerView

    var leftMFData: List<StudyMaterialBean>? = null
    var rightMFData: MaterialsFeedbackEntity? = null
    var leftData: List<AssignmentQuestionBeadWrapper>? = null
    /**
     * Like assignmentBean, this must be set before the adapter component arrives, or the lateinit
     * read throws.
     */
    lateinit var rightData: List<AssignmentAnswerBeanWrapper>

    lateinit var assignmentBean: ReceiveAssignmentDTO

    private lateinit var leftAdapter: BaseAssignmentLeftAdapter<*, BaseViewHolder>
    private lateinit var rightAdapter: BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder>


    override fun addComponent(rvComponent: IRVComponent) {
        leftRV = rvComponent.buildLeftRv()
        rightRV = rvComponent.buildRightRv()
    }

    override fun addComponent(rvAdapterComponent: IRVAdapterComponent) {
        // Needs the lists from the RecyclerView step, and both adapters get the same canAnswer
        // value.
        leftAdapter = rvAdapterComponent.buildLeftAdapter(leftRV, leftData)
        rightAdapter = rvAdapterComponent.buildRightAdapter(rightRV, rightData, rightMFData)
        rightAdapter.canAnswer = isCanAnswer(assignmentBean)
        leftAdapter.canAnswer = isCanAnswer(assignmentBean)
        rightAdapter.submitState = (
            AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(
                assignmentBean.submitState.code
            )
        )
        // Exam mode is on only for the EXAM classification.
        rightAdapter.isTest = assignmentBean.classify == AssignmentClassify.EXAM
    }

    override fun addComponent(mfComponent: IRVMFComponent) {
        // The description header always takes header position 0 of the left list.
        leftAdapter.addHeaderView(getDescView(context, assignmentBean), 0)
        // The empty view is used only when there are no questions, no study materials and no
        // description text; a null description counts as empty.
        if (leftData.isNullOrEmpty() && leftMFData.isNullOrEmpty() && TextUtils.isEmpty(
                assignmentBean.description
            )
        ) {
            //没有数据和题干描述
            leftAdapter.setEmptyView(getQuestionEmptyView(context))
        } else {
            if (!leftMFData.isNullOrEmpty()) {
                // E-ink devices get the materials footer at once, while others get it one second
                // later on the Handler of the current thread.
                if (MacUtil.isEink()) {
                    leftAdapter.setFooterView(
                        mfComponent.buildLeftMF(
                            assignmentBean.receivedId.toString(),
                            leftMFData!!
                        )
                    )
                } else {
                    Handler().postDelayed({
                        leftAdapter.setFooterView(
                            mfComponent.buildLeftMF(
                                assignmentBean.receivedId.toString(),
                                leftMFData!!
                            )
                        )
                    }, 1000L)
                }
            }
            // The stem header goes at position 1, after the description header, and only when
            // questions exist.
            if (!leftData.isNullOrEmpty()) {
                leftAdapter.addHeaderView(getStemHeadView(context, false), 1)
            }
        }
        val isReview = isReview(assignmentBean)
        // The answer header always sits at position 0 of the right list and receives whether the
        // answer list is non-empty.
        rightAdapter.addHeaderView(
            getAnswerHeadView(
                context,
                assignmentBean,
                false,
                isReview,
                rightData.isNotEmpty()
            ), 0
        )

        //配置右侧适配器的 stemDTO 标记
        rightAdapter.isStemDTO = isSTemDTO(assignmentBean)
        // The right footer is added only when feedback data exists.
        if (rightMFData != null) {
            val footerView = mfComponent.buildRightMF(rightRV, rightMFData!!)
            rightAdapter.setFooterView(footerView)
        }
    }

    /**
     * Returns this, so a generate body can end with build() to satisfy its return type.
     */
    fun build() = this

    /**
     * generate creates a visitor and runs body with it as receiver; body returns the visitor, e.g.
     * generate(ctx) { assignmentBean = dto; rightData = answers; build() }.
     */
    companion object {
        // 建造者模式，建造一个Visitor
        inline fun generate(
            context: Context,
            body: AssignmentVisitor.() -> AssignmentVisitor
        ): AssignmentVisitor = AssignmentVisitor(context).body()
    }

}
