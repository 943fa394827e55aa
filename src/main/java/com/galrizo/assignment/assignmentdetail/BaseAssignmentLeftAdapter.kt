/*
 * Base for the left-hand question list adapters, holding display flags and the scroll state for
 * subclasses to read while binding. convert casts each item to AssignmentQuestionBeadWrapper, so T
 * must be that type or a ClassCastException follows. Tapping a title posts a
 * QuestionTitleClickEvent on the default EventBus, except on stem rows.
 */
package com.galrizo.assignment.assignmentdetail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import org.greenrobot.eventbus.EventBus

abstract class BaseAssignmentLeftAdapter<T, K : BaseViewHolder>(layoutResId: Int) :
    BaseQuickAdapter<T, K>(layoutResId), AssignmentLeftDelegate, StemAudioImpl {
    /**
     * Set this through disableHandwriting(Boolean) so the list is rebound; assigning it directly
     * refreshes nothing.
     */
    var disableHandwriting: Boolean = false
    var layoutH: Int = 0
    var itemWidth: Int = 0

    var submitState = AssignmentSubmitStateEnum.NOT_SUBMIT_ANSWER

    var canAnswer = true //是否允许答题

    // RecyclerView 滚动状态
    var recyclerViewState: Int = RecyclerView.SCROLL_STATE_IDLE

    override fun convert(holder: K, item: T) {
        handleTitleClick(holder, (item as AssignmentQuestionBeadWrapper))
    }

    private fun handleTitleClick(
        holder: BaseViewHolder,
        item: AssignmentQuestionBeadWrapper
    ) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        // The listener is cleared rather than skipped because holders are recycled; otherwise a
        // stem row could keep a listener from an earlier item.
        if (item.isStemDTO) { // 提前返回 禁用掉 题目叠加点击跳转
            tvTitle.setOnClickListener(null)
            return
        }
        tvTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // adapterPosition is read at click time, so it reflects moves since binding and
                // can be RecyclerView.NO_POSITION for a removed row.
                EventBus.getDefault().post(
                    QuestionTitleClickEvent(
                        holder.adapterPosition,
                        item
                    )
                )
            }

        })
    }

    /**
     * 设置是否禁用手写并刷新列表
     */
    fun disableHandwriting(disable: Boolean) {
        disableHandwriting = disable
        // Rebinds every row so subclass convert calls read the new flag.
        notifyDataSetChanged()
    }

    /**
     * 销毁
     */
    open fun destroy() {

    }

}
