/*
 * Binds a list of FilterData into single-choice text rows: the checked item is drawn green and the
 * rest black. Tapping a row moves the checked flag to that item, rebinds every row, then passes
 * the tapped view and item to the registered listener.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.utils.BookUIUtils

class FilterPopWinAdapter(
    layoutId: Int = R.layout.book_filter_pop_win_item
) : BaseQuickAdapter<FilterData, FilterPopWinAdapter.AssignmentViewHolder>(layoutId),
    LoadMoreModule {

    /**
     * Width in pixels forced on each row view; 0 or less keeps the layout's own width.
     */
    var itemWidth: Int = 0
    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: FilterData) {
        helper.filterName.text = item.name
        helper.filterName.setTextColor(
            if (item.isCheck) {
                BookUIUtils.getColor(context, R.color.color_22BA64)
            } else {
                BookUIUtils.getColor(context, R.color.eink_black_color)
            }
        )
        helper.filterName.setOnClickListener {
            data.forEach {
                // == calls equals, so any item equal to the tapped one is checked too.
                it.isCheck = it == item
            }
            // Rebinding all rows repaints the colours before the listener is told.
            notifyDataSetChanged()
            onItemCheckedListener?.onItemCheck(it, item)
        }

        if (itemWidth > 0) {
            helper.itemView.layoutParams.width = itemWidth
        }

    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val filterName = view.findViewById<TextView>(R.id.tvFilterName)
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, data: FilterData)
    }
}
