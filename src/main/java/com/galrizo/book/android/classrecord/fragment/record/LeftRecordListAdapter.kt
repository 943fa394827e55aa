/*
 * Adapter for the left exercise list that enforces a single selection. Each row is labelled by its
 * position and coloured green when its bean's isCheck flag is set. A click moves the flag to that
 * bean alone, passes the click to the registered listener, and then redraws every row.
 */
package com.galrizo.book.android.classrecord.fragment.record

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.ClassExeListBean
import com.galrizo.book.lib.utils.BookUIUtils

class LeftRecordListAdapter :
    BaseQuickAdapter<ClassExeListBean, LeftRecordListAdapter.AssignmentViewHolder>(R.layout.book_class_exe_name_list,null),
    LoadMoreModule
{

    private var onItemCheckedListener: OnItemCheckedListener? = null
    override fun convert(helper: AssignmentViewHolder, item: ClassExeListBean) {
        // The label comes from the row position, not from the data; position 0 shows "课堂练习1".
        helper.tvClassExe.text = "课堂练习${helper.adapterPosition+1}"
        helper.tvClassExe.setTextColor(BookUIUtils.getColor(context,if (item.isCheck) R.color.color_22BA64 else R.color.eink_black_color))

        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The flag is cleared on every other bean so only one row stays highlighted;
                // matching uses ==, so equal beans would all be flagged.
                for (support in data) {
                    if (support == item) {
                        support.isCheck = true
                    } else {
                        support.isCheck = false
                    }
                }
                // The listener runs before the redraw. If the fragment ignores a re-tap, the
                // highlight has still been reapplied.
                onItemCheckedListener?.run {
                    onItemCheck(view!!, helper.adapterPosition, item)
                }
                // A full refresh is needed because the previously highlighted row must also change
                // colour.
                notifyDataSetChanged()
            }
        })
    }

    fun setOnItemCheckedListener(onItemCheckedListener: OnItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener
    }

    /**
     * ViewHolder
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val tvClassExe: TextView = view.findViewById(R.id.tvClassExe)
    }

    /**
     * 监听器
     */
    interface OnItemCheckedListener {

        fun onItemCheck(view: View, pos: Int, item: ClassExeListBean)
    }

}
