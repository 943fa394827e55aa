/*
 * Creates, once each, the question adapter for the left list and the review adapter for the right
 * list of an assignment screen, set up from the assignment's submit state, answer-open mode and
 * marking. Each build call attaches its adapter at once but puts sizing and data loading inside
 * list.post, so the list's laid-out width and height are known before items are set. Later build
 * calls return the existing adapter and ignore the data passed in. getAdapter needs both build
 * calls to have run first, or it throws on a null field.
 */
package com.galrizo.assignment.android.assignmentdetail

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.assignmentdetail.BaseAssignmentLeftAdapter
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.assignmentdetail.component.IRVAdapterComponent
import com.galrizo.assignment.assignmentdetail.visitor.IHomeWorkVisitor
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.datasource.bean.AnswerOpenRule
import com.galrizo.assignment.materials.MaterialsFeedbackEntity

class AndroidReviewAdapterComponent(
    val assignmentBean: ReceiveAssignmentDTO
) : IRVAdapterComponent {

    var questionAdapter: AssignmentAndroidQuestionAdapter? = null
    var reviewAdapter: AssignmentAndroidReviewAdapter? = null

    override fun buildLeftAdapter(
        list: RecyclerView,
        leftData: List<AssignmentQuestionBeadWrapper>?
    ): BaseAssignmentLeftAdapter<*, BaseViewHolder> {
        // Only the first call configures, fills and attaches the adapter, so leftData passed on
        // any later call is never shown.
        if (questionAdapter == null) {
            questionAdapter = AssignmentAndroidQuestionAdapter().apply {
                submitState = (
                    AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(
                        assignmentBean.submitState.code
                    )
                )
            }
            // Posted so it runs after layout, when the list's width and height are measured rather
            // than zero; a null leftData reaches setList as null.
            list.post {
                questionAdapter!!.itemWidth = list.width
                questionAdapter!!.layoutH = list.height
                questionAdapter!!.setList(leftData?.toMutableList())
            }
            list.adapter = questionAdapter!!
        }
        return questionAdapter!!
    }

    override fun buildRightAdapter(
        list: RecyclerView,
        rightData: List<AssignmentAnswerBeanWrapper>,
        rightMFData: MaterialsFeedbackEntity?
    ): BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder> {
        if (reviewAdapter == null) {
            reviewAdapter = AssignmentAndroidReviewAdapter(emptyList()).apply {
                // The open rule comes from the assignment, and isSubmit is true only when the
                // submit state code equals 1.
                answerOpenRule = (
                    AnswerOpenRule(
                        answerOpenMode = assignmentBean.answerOpenMode,
                        answerOpenTime = assignmentBean.tempAnswerOpenTime,
                        isMarket = assignmentBean.isMarked(),
                        isSubmit = assignmentBean.submitState.code == 1
                    )
                )
            }
            list.post {
                reviewAdapter!!.rvW = list.width
                reviewAdapter!!.rvH = list.height
                // Feedback data, when given, gets the same list size, set inside the post so it
                // sees the laid-out dimensions.
                rightMFData?.let {
                    rightMFData.rvWidth = list.width
                    rightMFData.rvHeight = list.height
                }
                reviewAdapter!!.setList(rightData.toMutableList())
            }
            list.adapter = reviewAdapter!!
        }
        return reviewAdapter!!
    }

    override fun getAdapter() =
        Pair(questionAdapter!!, reviewAdapter!!)

    override fun accept(visitor: IHomeWorkVisitor) {
        visitor.addComponent(this)
    }
}
