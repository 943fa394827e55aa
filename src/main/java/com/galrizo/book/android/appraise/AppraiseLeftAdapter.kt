/*
 * Lists students by name and marks the selected one: a checked bean is drawn with white text on
 * the highlight color, and every other bean with dark text on white. Row clicks are only forwarded
 * to the registered OnItemCheckedListener, and the adapter never changes isChecked itself. The
 * listener must therefore update the data and call setList for the highlight to move.
 */
package com.galrizo.book.android.appraise

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.QuestionAppraiseBean

class AppraiseLeftAdapter : BaseQuickAdapter<QuestionAppraiseBean, AppraiseLeftAdapter.ViewHolder>(
    R.layout.book_item_appraise_answer
), LoadMoreModule {
    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(viewHolder: ViewHolder, item: QuestionAppraiseBean) {
        viewHolder.tvItem.text = item.studentUserName
        viewHolder.tvItem.setTextColor(
            ContextCompat.getColor(
                viewHolder.itemView.context,
                if (item.isChecked) R.color.white
                else R.color.eink_black_color
            )
        )
        viewHolder.itemView.setBackgroundColor(
            ContextCompat.getColor(
                viewHolder.itemView.context,
                if (item.isChecked) R.color.color_22BA64
                else R.color.white
            )
        )
        // The click handler is set on every bind, so it always reports the bean currently bound to
        // this row; with no listener registered, clicks do nothing.
        viewHolder.itemView.setOnClickListener { view ->
            onItemCheckedListener?.onItemCheck(view, item)
        }
    }

    fun setOnItemCheckedListener(onItemCheckedListener: OnItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val tvItem: TextView = view.findViewById(R.id.tv_item)
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, item: QuestionAppraiseBean)
    }
}
