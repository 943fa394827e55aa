/*
 * Shows the answer options of a question being created as tiles, followed by two control tiles
 * named "+" and "-". The list is expected to end with "+" at size-2 and "-" at size-1, with the
 * options before them. The click handler inserts and removes options just ahead of those two and
 * turns each control on or off through canPress. A tap on an option toggles its isCheck, clearing
 * the other options for single-choice and judgement questions, then reports the tap to
 * OnItemCheckListener.
 */
package com.galrizo.book.android.question.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.lib.datasource.bean.QsCreateAnswerBean
import com.galrizo.book.lib.utils.BookUIUtils

class QsCreateAnswerAdapter(var type: BookQuestionType? = BookQuestionType.UNKNOWN) : BaseQuickAdapter<QsCreateAnswerBean,QsCreateAnswerAdapter.ViewHolder>(
    R.layout.book_qs_create_answer_item),LoadMoreModule {

    private var itemCheckListener: OnItemCheckListener? = null

    override fun convert(helper: ViewHolder, item: QsCreateAnswerBean) {
        helper.run {
            item.run {
                // A tile with canPress false is drawn at 40% opacity and ignores clicks, which is
                // how "+" and "-" appear greyed out at the list's limits.
                itemView.isEnabled = canPress
                itemView.alpha = if (canPress) 1.0f else 0.4f
                    qsAnswer.text = answerName

                when (answerName) {
                    "+", "-" -> {
                        qsAnswer.setBackgroundResource(R.drawable.book_qs_create_btn_bg_selector)
                        qsAnswer.setTextColor(
                            BookUIUtils.getColor(
                                context,
                                R.color.dialog_cancel_color_selector
                            )
                        )
                    }
                    else -> {
                        qsAnswer.setBackgroundResource(
                            if (isCheck) R.drawable.book_bg_trans_green_rect
                            else R.drawable.book_thin_light_gray_rect_bg
                        )

                        qsAnswer.setTextColor(
                            if (isCheck) BookUIUtils.getColor(
                                context,
                                R.color.white
                            ) else BookUIUtils.getColor(context, R.color.color_595959)
                        )
                    }
                }

                itemView.setOnClickListener {
                    when (answerName) {
                        "+" -> {
                            // With options A and B, data is [A, B, +, -] (size 4): data[1] is "B",
                            // its first character plus one is "C", and "C" is inserted at index 2,
                            // giving [A, B, C, +, -]. Sizes outside 4..9 add nothing, so at most
                            // eight options can exist.
                            if (data.size in 4..9) {
                                val answerFirst = data[data.size - 3].answerName
                                if (!TextUtils.isEmpty(answerFirst)) {
                                    val bean = QsCreateAnswerBean().apply {
                                        answerName = (answerFirst[0] + 1).toString()
                                    }
                                    addData(data.size - 2, bean)
                                }
                            }
                            data[data.size - 1].canPress = true
                            // "+" stays enabled only while there are fewer than ten entries, that
                            // is, fewer than eight options; "-" is enabled again because an option
                            // can now be removed.
                            data[data.size - 2].canPress = data.size < 10
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        "-" -> {
                            if (data.size > 4) {
                                // data[size - 3] is the last option, and removal stops at two
                                // options; "-" is disabled once size falls to 4.
                                remove(data.size - 3)
                            }
                            data[data.size - 1].canPress = data.size > 4
                            data[data.size - 2].canPress = true
                            notifyDataSetChanged()
                            return@setOnClickListener
                        }
                        else -> {
                            when {
                                // A checked option is always unchecked on tap, even for single
                                // choice. Otherwise single-choice and judgement questions keep
                                // only this option checked, and every other type, including a null
                                // type, adds it to the checked set.
                                isCheck -> {isCheck = false}
                                BookQuestionType.SINGLE_CHOICE == type ||  BookQuestionType.JUDGEMENT == type -> {
                                    data.forEach {
                                        it.isCheck = it == this
                                    }
                                }
                                else -> { isCheck = true}
                            }
                            itemCheckListener?.onCheck(it,helper.adapterPosition,this)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

    }

    class ViewHolder(
        view: View) : BaseViewHolder(view) {
        val qsAnswer:TextView = view.findViewById(R.id.qsAnswer)
    }

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

    public interface OnItemCheckListener {
        fun onCheck(v: View, pos: Int, bean: QsCreateAnswerBean)
        fun onAdd(v: View,  bean: QsCreateAnswerBean)
        fun onDelete(v: View,  bean: QsCreateAnswerBean)
    }
}
