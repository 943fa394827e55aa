/*
 * Shows the question types as a single-choice list that may also be left with nothing chosen. A
 * click toggles the clicked bean, clearing the others when it becomes checked. It then redraws
 * every row and reports the bean's new state to the listener.
 */
package com.galrizo.book.android.question.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.QsCreateTypeBean
import com.galrizo.book.lib.utils.BookUIUtils

class QsCreateParentTypeAdapter :
    BaseQuickAdapter<QsCreateTypeBean, QsCreateParentTypeAdapter.ViewHolder>(R.layout.book_qs_create_type_item),
    LoadMoreModule {

    private var itemCheckListener: OnItemCheckListener? = null

    override fun convert(helper: ViewHolder, item: QsCreateTypeBean) {
        helper.qsType.text =  item.type?.getName()
        // Checked rows get the green background with white text, and unchecked rows get the light
        // grey outline with grey text.
        helper.qsType.setBackgroundResource(
            if (item.isCheck) R.drawable.book_bg_trans_green_rect else R.drawable.book_thin_light_gray_rect_bg
        )
        helper.qsType.setTextColor(
            if (item.isCheck) BookUIUtils.getColor(context, R.color.white) else BookUIUtils.getColor(
                context,
                R.color.color_595959
            )
        )

        helper.itemView.setOnClickListener {
            if (item.isCheck) {
                item.isCheck = false
            } else {

                // Checks the bean equal to the clicked one and clears every other.
                for (bean in data) {
                    bean.isCheck = bean == item
                }
            }
            // A full refresh is needed because rows other than the clicked one may have changed
            // their check state.
            notifyDataSetChanged()
            itemCheckListener?.onCheck(it, helper.adapterPosition, item, item.isCheck)
        }
    }

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

    interface OnItemCheckListener {
        fun onCheck(v: View, pos: Int, bean: QsCreateTypeBean, isCheck: Boolean)
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val qsType = view.findViewById<TextView>(R.id.qsType)
    }
}
