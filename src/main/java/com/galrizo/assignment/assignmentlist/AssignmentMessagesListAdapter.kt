/*
 * Binds ExpediteBean messages into rows of assignment_item_message_list. Tapping a row's "got it"
 * view removes that item from the adapter's data and then passes the removed bean to the
 * registered OnBtClickListener. If no listener is set, the row is still removed, but nobody is
 * told.
 */
package com.galrizo.assignment.assignmentlist

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ExpediteBean
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.base.utils.AntiShakeUtils

class AssignmentMessagesListAdapter :
    BaseQuickAdapter<ExpediteBean, AssignmentMessagesListAdapter.ViewHolder>(R.layout.assignment_item_message_list) {

    fun setOnClickListener(onClickListener: OnBtClickListener) {
        this.onClickListener = onClickListener
    }

    private var onClickListener: OnBtClickListener? = null

    override fun convert(helper: ViewHolder, item: ExpediteBean) {
        helper.tvMessage.text = item.message
        // E-ink devices get a fixed 14sp message size.
        if (MacUtil.isEink()) helper.tvMessage.textSize = 14f
        helper.tvKnowledge.setOnClickListener {
            // Repeated taps that AntiShakeUtils treats as invalid are ignored, so one tap cannot
            // remove two rows.
            if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
            // The bean is read before removeAt, because removal shifts the remaining items into
            // this position.
            val bean = data[helper.adapterPosition]
            data.removeAt(helper.adapterPosition)
            // A full refresh rebinds every row, so the positions later read in each click handler
            // match the shortened data.
            notifyDataSetChanged()
            onClickListener?.onClick(bean)
        }
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val tvMessage: TextView = view.findViewById(R.id.tv_message)
        val tvKnowledge: TextView = view.findViewById(R.id.tv_got_it)
    }


    interface OnBtClickListener {
        fun onClick(
            data: ExpediteBean
        )
    }
}
