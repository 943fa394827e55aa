/*
 * Builds the left and right list adapters for an assignment screen, each bound to its
 * RecyclerView, and returns the pair it built.
 */
package com.galrizo.assignment.assignmentdetail.component

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.assignmentdetail.BaseAssignmentLeftAdapter
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.materials.MaterialsFeedbackEntity

interface IRVAdapterComponent : IComponent {

    /**
     * leftData is nullable, so implementations must accept a null question list.
     */
    fun buildLeftAdapter(
        list: RecyclerView,
        leftData: List<AssignmentQuestionBeadWrapper>?
    ): BaseAssignmentLeftAdapter<*, BaseViewHolder>

    /**
     * The materials feedback entity is optional and may be null.
     */
    fun buildRightAdapter(
        list: RecyclerView,
        rightData: List<AssignmentAnswerBeanWrapper>, rightMFData: MaterialsFeedbackEntity?
    ): BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder>

    /**
     * Returns the left adapter first, then the right.
     */
    fun getAdapter(): Pair<BaseAssignmentLeftAdapter<*, BaseViewHolder>, BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder>>
}
