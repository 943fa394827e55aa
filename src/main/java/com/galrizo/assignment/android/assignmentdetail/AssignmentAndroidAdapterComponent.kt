/*
 * Builds the two list adapters of an assignment detail screen, questions on the left and answers
 * on the right, and attaches each to its RecyclerView. Each build method creates its adapter only
 * once. Later calls return the cached instance and ignore the data passed in. Sizes and data are
 * applied in a posted block, so the lists already have their measured width and height. The submit
 * state and the timed-exam flag of the assignment decide which answer adapter is used, and
 * `getAdapter` needs both build methods to have run first.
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

class AssignmentAndroidAdapterComponent(
    private val assignmentBean: ReceiveAssignmentDTO
) : IRVAdapterComponent {

    /**
     * Built lazily by `buildLeftAdapter`. It stays null until that is called, and `getAdapter`
     * throws if it is still null.
     */
    private var questionAdapter: AssignmentAndroidQuestionAdapter? = null
    private var answerAdapter: BaseAssignmentRightAdapter<AssignmentAnswerBeanWrapper, BaseViewHolder>? =
        null

    override fun buildLeftAdapter(
        list: RecyclerView,
        leftData: List<AssignmentQuestionBeadWrapper>?
    ): BaseAssignmentLeftAdapter<*, BaseViewHolder> {
        // Only the first call creates and fills the adapter. On later calls `leftData` is not
        // applied.
        if (null == questionAdapter) {
            questionAdapter = AssignmentAndroidQuestionAdapter().apply {
                val submitState =
                    assignmentBean.submitState.let { AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(it.code) }
                this.submitState = submitState
                list.adapter = this
            }
            // Deferred so that `list.width` and `list.height` are read after layout. The data is
            // set in the same block, so items bind with the sizes already known.
            list.post {
                questionAdapter?.itemWidth = list.width
                questionAdapter?.layoutH = list.height
                questionAdapter?.setList(leftData?.toMutableList())
            }
        }
        return questionAdapter!!
    }

    override fun buildRightAdapter(
        list: RecyclerView,
        rightData: List<AssignmentAnswerBeanWrapper>,
        rightMFData: MaterialsFeedbackEntity?
    ): BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder> {
        if (null == answerAdapter) {
            answerAdapter = assignmentBean.submitState.let {
                // Uses the non-short-circuit `or`. The submitted adapter is chosen when the
                // assignment is anything but not-submitted, or when it is an expired timed exam,
                // even if it was never submitted.
                if (!it.isNotSubmit() or assignmentBean.tempExpiredTimedExam) {
                    AssignmentAndroidAnswerSubmittedAdapter(emptyList()).apply {
                        this.setExpiredTimedExam(assignmentBean.tempExpiredTimedExam)
                    }
                } else AssignmentAndroidAnswerAdapter(
                    emptyList()
                )
            }
            // The fourth argument is true only when the submit state code is exactly 1.
            answerAdapter?.let { adapterAnswer ->
                adapterAnswer.answerOpenRule = AnswerOpenRule(
                    assignmentBean.answerOpenMode,
                    assignmentBean.tempAnswerOpenTime,
                    assignmentBean.isMarked(),
                    assignmentBean.submitState.code == 1
                )
                list.post {
                    adapterAnswer.rvW = list.width
                    adapterAnswer.rvH = list.height
                    // The materials feedback entity, if present, gets the same measured size as
                    // the answer list.
                    rightMFData?.apply {
                        rvWidth = list.width
                        rvHeight = list.height
                    }
                    adapterAnswer.setList(rightData.toMutableList())
                }
                // The adapter is attached at once with an empty list. Its rows appear only when
                // the posted block calls `setList`.
                list.adapter = adapterAnswer
            }
        }
        return answerAdapter!!
    }

    /**
     * Both adapters must already be built. Otherwise `!!` throws NullPointerException.
     */
    override fun getAdapter() = Pair(questionAdapter!!, answerAdapter!!)

    override fun accept(visitor: IHomeWorkVisitor) {
        visitor.addComponent(this)
    }
}
