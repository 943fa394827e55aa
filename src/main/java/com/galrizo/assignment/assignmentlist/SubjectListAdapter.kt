/*
 * Binds SubjectBean rows showing a subject name and a dot that appears only when the item has
 * news, styled black and white on e-ink devices and in color otherwise. A click moves the single
 * checked flag to the clicked row, clearing the old one through prevCheckPos, then calls the
 * registered OnItemCheckedListener.
 */
package com.galrizo.assignment.assignmentlist

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.SubjectBean
import com.galrizo.assignment.utils.MacUtil

class SubjectListAdapter :
    BaseQuickAdapter<SubjectBean, SubjectListAdapter.AssignmentViewHolder>(
        R.layout.assignment_item_subject_list
    ) {

    /**
     * Index of the row last checked; it starts at 0, so the first click on any other row clears
     * item 0's flag.
     */
    private var prevCheckPos = 0

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val subjectName: AppCompatTextView = view.findViewById(R.id.subject_name)
        val hanNews: ImageView = view.findViewById(R.id.hanNews)
    }

    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: SubjectBean) {
        //是否有作业
        helper.hanNews.visibility = if (item.hadNews()) View.VISIBLE else View.GONE
        // Size and height are set on every bind, so recycled views always get the same values.
        helper.subjectName.textSize = 18.0F
        helper.subjectName.layoutParams.apply {
            height = helper.itemView.context.resources.getDimensionPixelOffset(R.dimen.real_64dp)
        }
        //设置科目名称
        helper.subjectName.text = item.subject.name
        //如果是墨水屏，设置黑白风格
        if (MacUtil.isEink()) {
            //设置黑白风格的科目小圆点
            helper.hanNews.setImageResource(if (item.isCheck) R.drawable.assignment_shape_dots_white else R.drawable.assignment_shape_dots_black)
            //设置点击后的背景颜色
            helper.itemView.setBackgroundResource(if (item.isCheck) R.color.subject_black_color else R.color.subject_white_color)
            //设置点击后的科目名字体颜色
            helper.subjectName.setTextColor(if (item.isCheck) ContextCompat.getColor(context, R.color.subject_white_color) else ContextCompat.getColor(context, R.color.subject_black_color))
        } else {
            // Color style: the dot is always red and the background white; only the text color,
            // color_22BA64 when checked, marks the selection.
            helper.hanNews.setImageResource(R.drawable.assignment_shape_dots_red)
            helper.itemView.setBackgroundResource(R.color.subject_white_color)
            helper.subjectName.setTextColor(if (item.isCheck) ContextCompat.getColor(context, R.color.color_22BA64) else ContextCompat.getColor(context, R.color.subject_black_color))
        }
        helper.itemView.setOnClickListener {
            // A negative position means the holder no longer maps to an item, so the click is
            // ignored.
            if (helper.adapterPosition < 0) return@setOnClickListener
            // Only isCheck flags change here; rows show the new style once they are bound again.
            data[helper.adapterPosition].isCheck = true
            if (prevCheckPos != helper.adapterPosition){
                data[prevCheckPos].isCheck = false
            }
            prevCheckPos = helper.adapterPosition
            // Passes the item captured at bind time, not a fresh lookup by position.
            onItemCheckedListener?.onItemCheck(it, item)
        }
    }

    fun setOnItemCheckedListener(l: OnItemCheckedListener?) {
        this.onItemCheckedListener = l
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, item: SubjectBean)
    }
}
