/*
 * Binds question types as a single-select tab row. The checked item is styled larger-weight and
 * green with a visible underline. A tap moves the check to the tapped position, reports that
 * item's type, and redraws every row so the previous selection loses its styling.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.utils.BookUIUtils

class QuestionTypeAdapter : BaseQuickAdapter<ExeBookQuestionType, QuestionTypeAdapter.AssignmentViewHolder>(R.layout.book_question_type_item), LoadMoreModule {

    private var onItemCheckedListener: OnItemCheckedListener? = null



    /**
     * The checked row uses 28px fake-bold green text. The others use 30px regular black.
     */
    override fun convert(helper: AssignmentViewHolder, item: ExeBookQuestionType) {
        helper.typeName.text = item.name
        if (item.isCheck) {
            helper.typeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f)
            helper.typeName.paint.isFakeBoldText = true
            helper.underLine.visibility = View.VISIBLE
            helper.typeName.setTextColor(BookUIUtils.getColor(context, R.color.color_22BA64))
        } else {
            helper.typeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f)
            helper.typeName.paint.isFakeBoldText = false
            // INVISIBLE rather than GONE keeps the underline's space, so rows don't change height
            // when selection moves.
            helper.underLine.visibility = View.INVISIBLE
            helper.typeName.setTextColor(BookUIUtils.getColor(context, R.color.eink_black_color))
        }
        helper.itemView.setOnClickListener {
            // Ignore clicks on a holder that no longer has a position
            if (helper.adapterPosition < 0) return@setOnClickListener
            // Clears every other flag, so at most one item stays checked.
            data.forEachIndexed { index, it ->
                it.isCheck = helper.adapterPosition == index
            }
            onItemCheckedListener?.onItemCheck(item.type)
            // A full refresh is needed because the previously checked row must be rebound too.
            notifyDataSetChanged()
        }

    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    interface OnItemCheckedListener {
        fun onItemCheck(questionType: ExeBookQuestionType.Type)
    }


    class AssignmentViewHolder (view: View) : BaseViewHolder(view) {
        val typeName: TextView = view.findViewById(R.id.typeName)
        val underLine: ImageView = view.findViewById(R.id.underLineaView)
    }


}
