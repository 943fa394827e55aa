/*
 * Binds label responses to rows of the bottom label list, writing each item's knowledgeName into
 * the row's TextView; LoadMoreModule adds the library's load-more support to the adapter.
 */
package com.galrizo.book.android.notebook.lable.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.LableGetResponse

class BottomLabelListAdapter :
    BaseQuickAdapter<LableGetResponse, BottomLabelListAdapter.AssignmentViewHolder>(R.layout.book_label_bottom_item),
    LoadMoreModule {

    // 回调
    private var onItemCheckedListener: OnItemCheckedListener? = null



    override fun convert(helper: AssignmentViewHolder, item: LableGetResponse) {
        helper.labelName.run {
            text = item.knowledgeName
        }

    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    /**
     * The label view is looked up once when the holder is created, so convert can reuse it for
     * every recycled row.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val labelName: TextView = view.findViewById(R.id.labelName)
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, item: LableGetResponse)
    }

}
