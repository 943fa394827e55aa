/*
 * Binds a list of CheckPoint items to rows of book_item_right_check_point, showing each
 * knowledge-tree node's name and passing taps on its delete button to the listener set through
 * setOnItemCheckedListener. The listener field is read only when a tap happens, so it can be set
 * before or after rows are bound; while none is set, taps do nothing.
 */
package com.galrizo.book.android.notebook.lable.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.android.notebook.lable.bean.CheckPoint

class RightCheckListAdapter : BaseQuickAdapter<CheckPoint,RightCheckListAdapter.AssignmentViewHolder>(R.layout.book_item_right_check_point),
    LoadMoreModule {

    private var mItemClickListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: CheckPoint) {
        item.run {

                            helper.checkPointName.text = baseKnowledgeTreeBean.name

                            // The click handler captures this item, so the listener receives the
                            // CheckPoint the row showed at its last bind, together with the tapped
                            // button.
                            helper.delete.setOnClickListener {
                                mItemClickListener?.onItemCheck(it,this)
                            }
        }

    }

    class AssignmentViewHolder(
                            view: View) : BaseViewHolder(view) {
                            val checkPointName:TextView = view.findViewById(R.id.checkPointName)
                            val delete :ImageButton= view.findViewById(R.id.checkPointDelete)
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
                            mItemClickListener = listener
    }

    interface OnItemCheckedListener {
                            fun onItemCheck(view: View,item:CheckPoint)
    }

}
