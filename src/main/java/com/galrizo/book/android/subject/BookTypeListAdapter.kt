/*
 * Shows BookType names as a single-choice list, drawing the checked entry in green and the rest in
 * black. A tap marks only the entries whose name matches the tapped one as checked, redraws the
 * list and then informs the listener.
 */
package com.galrizo.book.android.subject

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.BookType
import com.galrizo.book.lib.utils.BookUIUtils

class BookTypeListAdapter :
    BaseQuickAdapter<BookType, BookTypeListAdapter.AssignmentViewHolder>(R.layout.book_type_list_item),
    LoadMoreModule {

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, subjectBean: BookType)
    }

    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: BookType) {
        helper.bookName.text = item.name

        // The colour is set on every bind in both cases, so a recycled view never keeps the
        // previous row's green.
        helper.bookName.setTextColor(
            if (item.isCheck) BookUIUtils.getColor(this.context, R.color.color_22BA64) else BookUIUtils.getColor(
                this.context,
                R.color.eink_black_color
            )
        )
        helper.itemView.setOnClickListener {
            if (helper.adapterPosition < 0) return@setOnClickListener

            for (book in data) {
                // Selection is matched by name, so entries sharing a name are checked together.
                // Tapping "Math" in [Math, English] sets Math to true and English to false.
                book.isCheck = book.name == item.name
            }
            // A full refresh is needed because the previously checked row, wherever it is, must
            // also be redrawn in black.
            this.notifyDataSetChanged()
            onItemCheckedListener?.onItemCheck(it, item)
        }
    }


    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val bookName: TextView = view.findViewById(R.id.bookName)
    }
}
