/*
 * Lists what an assignment activity exposes to its helpers: the left and right lists with their
 * adapters, optional materials-feedback views and data, the question list, drawing-mode switching
 * and teardown. Only the right list and both adapters are non-null.
 */
package com.galrizo.assignment.assignmentdetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.view.materials.MaterialsFeedbackView
import com.zennevo.base.notepad.NotePadMode

interface IActivityDelegate {

    fun switchDrwMode(mode: NotePadMode)

    val materialsFeedback: MaterialsFeedbackEntity?

    fun destroy()

    val rightList: RecyclerView

    val rightMF: MaterialsFeedbackView?

    val leftList: RecyclerView?

    val rightAdapter: BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder>

    val leftAdapter: BaseAssignmentLeftAdapter<*, BaseViewHolder>

    val leftMF: View?

    val questionBean: List<AssignmentQuestionBeadWrapper>?
}
