/*
 * Binds each Knowledges item to a row that shows its name. A click on a row is passed to the
 * registered listener, together with the row's position and item.
 */
package com.galrizo.book.android.wrongtopic

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.Knowledges

/**
 * 知识点查找 一级适配器
 */
class KnowledgeLabelAdapter :
    BaseQuickAdapter<Knowledges, KnowledgeLabelAdapter.ViewHolder>(R.layout.book_knowledge_label_item),
    LoadMoreModule {

    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: ViewHolder, item: Knowledges) {
        helper.knowledgeName.text = item.name
        // The listener is read when the click happens, so one set after binding still applies;
        // without a listener, clicks do nothing. adapterPosition can be NO_POSITION (-1) if the
        // row was removed before the click.
        helper.itemView.setOnClickListener {
            onItemCheckedListener?.onItemCheck(
                it,
                helper.adapterPosition, item
            )
        }
    }

    fun setOnItemCheckedListener(
        listener: OnItemCheckedListener
    ) {
        onItemCheckedListener = listener
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val knowledgeName: TextView = view.findViewById(R.id.knowledgeName)
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, pos: Int, labelBean: Knowledges)
    }
}
