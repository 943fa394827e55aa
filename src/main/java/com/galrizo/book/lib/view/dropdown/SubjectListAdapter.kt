/*
 * Binds NoteListSubject items to rows that show the subject name, drawing checked items with a
 * highlight background and text colour. A tap sets the row's isCheck, clears the row recorded in
 * prevCheckPos, and notifies OnItemCheckedListener. The click handler does not rebind rows, so the
 * colours change only when the rows are bound again.
 */
package com.galrizo.book.lib.view.dropdown

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.scholl_book_library.R

class SubjectListAdapter : BaseQuickAdapter<NoteListSubject, SubjectListAdapter.AssignmentViewHolder>(R.layout.book_subject_item),
    LoadMoreModule {
    override fun convert(holder: AssignmentViewHolder, item: NoteListSubject) {
        holder.subjectName.text = item.subjectResponse.subjectName
        holder.subjectName.setBackgroundResource(
            if (item.isCheck) {
                R.color.change_drop_gray_2_light_green_color
            } else R.color.white
        )
        holder.subjectName.setTextColor(
            if (item.isCheck) {
                BookUIUtils.getColor(context, R.color.change_white_2_green_color)
            } else BookUIUtils.getColor(context, R.color.eink_black_color)
        )
        holder.itemView.setOnClickListener { v ->
            if (holder.adapterPosition < 0) {
                // A negative adapter position means the holder is no longer tied to an item, so
                // the tap is ignored.
                return@setOnClickListener
            }
            data[holder.adapterPosition].isCheck = true
            //记录上一个点的位置
            if (prevCheckPos < data.size && prevCheckPos != holder.adapterPosition) {
                // The size check skips a stored index that is out of range after the list shrank,
                // and a tap on the row that is already checked keeps it checked.
                data[prevCheckPos].isCheck = false
            }
            prevCheckPos = holder.adapterPosition
            onItemCheckedListener?.onItemCheck(v, holder.layoutPosition, item)
        }

    }

    /**
     * Starts at 0, so the first tap on any other row sets isCheck to false on row 0.
     */
    private var prevCheckPos: Int = 0
    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    private var onItemCheckedListener: OnItemCheckedListener? = null

    /**
     * 科目列表项的ViewHolder
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val subjectName: TextView = view.findViewById(R.id.subjectName)
    }


    /**
     * 点击回调接口
     */
    interface OnItemCheckedListener {
        fun onItemCheck(view: View, pos: Int, subjectBean: NoteListSubject)
    }
}
