/*
 * Shows a list of reviewer titles in which the checked entry is highlighted. On e-ink devices the
 * highlight is an inverted black background with white text; otherwise it is green text on white.
 * Tapping an unchecked row only notifies the listener, and the caller must call checkedItem to
 * move the highlight.
 */
package com.galrizo.assignment.android.reviews

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.android.R
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText
import com.galrizo.assignment.utils.MacUtil

class AssignmentRvListAdapter :
    BaseQuickAdapter<ReviewsPeopleText, AssignmentRvListAdapter.AssignmentViewHolder>(R.layout.assignment_reviews_list_item) {

    private var onItemCheckedListener: OnItemCheckedListener? = null

    /**
     * The list is copied into a new mutable list before being handed to the adapter.
     */
    fun setData(data: List<ReviewsPeopleText>) {
        this.setList(data.toMutableList())
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val reviewsName: AppCompatTextView = view.findViewById(R.id.reviewsName)
    }

    override fun convert(helper: AssignmentViewHolder, item: ReviewsPeopleText) {
        helper.reviewsName.text = item.titleText
        // E-ink rows invert both background and text colour for the checked item, and other
        // devices change only the text colour.
        if (MacUtil.isEink()) {
            helper.itemView.setBackgroundResource(
                if (item.isCheck) com.galrizo.assignment.R.color.subject_black_color else com.galrizo.assignment.R.color.subject_white_color
            )
            helper.reviewsName.setTextColor(
                if (item.isCheck) ContextCompat.getColor(context, com.galrizo.assignment.R.color.subject_white_color)
                else ContextCompat.getColor(context, com.galrizo.assignment.R.color.subject_black_color)
            )
        } else {
            helper.itemView.setBackgroundResource(com.galrizo.assignment.R.color.subject_white_color)
            helper.reviewsName.setTextColor(
                if (item.isCheck) ContextCompat.getColor(context, com.galrizo.assignment.R.color.color_22BA64)
                else ContextCompat.getColor(context, com.galrizo.assignment.R.color.subject_black_color)
            )
        }


        // Taps on the already checked row are ignored; layoutPosition is read at click time, so it
        // reflects the row's current place.
        helper.itemView.setOnClickListener {
            if (!item.isCheck)
                onItemCheckedListener?.onItemCheck(it, helper.layoutPosition, item)
        }
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, pos: Int, item: ReviewsPeopleText)
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    /**
     * Marks only the item at pos as checked and unchecks all others; a pos outside the list
     * unchecks every item. notifyDataSetChanged rebinds all rows so the colours refresh.
     */
    fun checkedItem(pos: Int) {
        for((index,item) in data.withIndex()){
            item.isCheck = index == pos
        }
        notifyDataSetChanged()
    }
}
