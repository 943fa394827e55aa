/*
 * Binds each ClassRecordBean to a list row showing the record name, teacher, duration, date with
 * weekday and an optional note, and lets the row toggle a collected flag. BaseQuickAdapter calls
 * convert for each row through AssignmentViewHolder, which looks up its views once. Row clicks and
 * collect toggles go to one optional OnItemCheckedListener set through setOnItemCheckedListener;
 * until it is set, a click does nothing and a toggle only flips the flag and redraws. The toggle
 * changes the bean in place, so the adapter's data holds the new collected state.
 */
package com.galrizo.book.android.subject.fragment.record

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.ClassRecordBean
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.view.ResizeIconTextView
import java.util.Calendar
import java.util.Date

class RecordListAdapter : BaseQuickAdapter<ClassRecordBean, RecordListAdapter.AssignmentViewHolder>(R.layout.book_class_record_list_item), LoadMoreModule {
    private var onItemCheckedListener: OnItemCheckedListener? = null
    override fun convert(helper: AssignmentViewHolder, item: ClassRecordBean) {
        helper.recordName.text = item.recordData.name
        helper.teacherName.text = "上课老师：${item.recordData.teacherName}"
        helper.classTime.text = "时长：${BaseUiUtil.generateTime(item.recordData.useTime.toLong())}"
        helper.tvData.text = "时间：${doTimeConvert(item.recordData.classTime.toLong())}"
        helper.tvNote.text = "备注：${item.recordData.customName}"
        // A blank customName (empty or only whitespace) hides the row, so no bare note label is
        // shown.
        helper.tvNote.visibility = if (item.recordData.customName.isBlank()) View.GONE else View.VISIBLE
        helper.itemView.setOnClickListener {
            onItemCheckedListener?.onItemCheck(it, item)
        }

        // The flag is flipped before onCollect, so the listener sees the new value;
        // notifyDataSetChanged then rebinds every row, which re-runs the styling block below.
        helper.collectStatue.setOnClickListener {
            item.recordData.collected = !item.recordData.collected
            onItemCheckedListener?.onCollect(item)
            notifyDataSetChanged()
        }

        // Both branches set text, color, icon and background because holders are recycled, and a
        // row would otherwise keep the previous item's style.
        if (item.recordData.collected) {
            helper.collectStatue.text = "已收藏"
            helper.collectStatue.setTextColor(BookUIUtils.getColor(context, R.color.color_22BA64))
            helper.collectStatue.setLeftIcon(context.resources.getDrawable(R.drawable.book_collect_green))
            helper.collectStatue.setBackgroundResource(R.drawable.book_thin_green_rect_bg)
        } else {
            helper.collectStatue.text = "收藏"
            helper.collectStatue.setTextColor(BookUIUtils.getColor(context, R.color.color_595959))
            helper.collectStatue.setLeftIcon(context.resources.getDrawable(R.drawable.book_collect_normal))
            helper.collectStatue.setBackgroundResource(R.drawable.book_thin_gray_rect_bg)
        }
    }

    /**
     * Takes epoch milliseconds, as Date(Long) expects, and places the weekday between date and
     * time in the pattern; a Wednesday gives the pattern "yyyy-MM-dd 周三 HH:mm".
     */
    private fun doTimeConvert(time: Long): String {
        val c = Calendar.getInstance()
        c.time = Date(time)
        // Calendar numbers Sunday as 1 through Saturday as 7, so the empty else case is not
        // reached for valid input.
        val week = when (c.get(Calendar.DAY_OF_WEEK)) {
            1 -> "周日"
            2 -> "周一"
            3 -> "周二"
            4 -> "周三"
            5 -> "周四"
            6 -> "周五"
            7 -> "周六"
            else -> ""
        }
        return TimeUtils.timeFormat(time, "yyyy-MM-dd $week HH:mm")
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val recordName : TextView = view.findViewById(R.id.recordName)
        val teacherName : TextView = view.findViewById(R.id.teacherName)
        val classTime : TextView = view.findViewById(R.id.classTime)
        val tvData : TextView = view.findViewById(R.id.tvData)
        val tvNote : TextView = view.findViewById(R.id.tv_note)
        val collectStatue : ResizeIconTextView = view.findViewById(R.id.collectStatue)

    }

    interface OnItemCheckedListener {
        /**
         * 当子项被选择时触发
         */
        fun onItemCheck(view : View, questionType: ClassRecordBean)

        fun onCollect(record : ClassRecordBean)
    }
}
