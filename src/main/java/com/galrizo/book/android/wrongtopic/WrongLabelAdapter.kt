/*
 * Binds each LabelResponse item to the same row layout used for knowledge labels. A click on a row
 * is passed to the registered listener, together with the row's position and item.
 */
package com.galrizo.book.android.wrongtopic

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.LabelResponse

class WrongLabelAdapter :
    BaseQuickAdapter<LabelResponse, WrongLabelAdapter.AssignmentViewHolder>(
        R.layout.book_knowledge_label_item
    ), LoadMoreModule {

    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: LabelResponse) {
        helper.knowledgeName.text = item.name
        // The listener is read at click time; without one, clicks are ignored. The position can be
        // NO_POSITION (-1) if the row was removed before the click.
        helper.itemView.setOnClickListener {
            onItemCheckedListener?.onItemCheck(it, helper.adapterPosition, item)
        }
    }

    fun setOnItemCheckedListener(
        listener: OnItemCheckedListener
    ) {
        onItemCheckedListener = listener
    }

    /**
     * Looks up the name TextView once, when the holder is created, so each bind only sets its
     * text.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val knowledgeName: TextView = view.findViewById(R.id.knowledgeName)
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, pos: Int, wrongLabel: LabelResponse)
    }
}
