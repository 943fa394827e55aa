/*
 * Lists the questions being created and picks a layout from each question's type code: the four
 * choice and judgement types share one layout, and completion, free-response and unknown share
 * another. Only the choice-style types are bound. Each one nests a QsCreateAnswerAdapter over the
 * question's own option list inside a wrapping horizontal RecyclerView. Option taps reach this
 * adapter's OnItemCheckListener as the whole question together with its row position.
 */
package com.galrizo.book.android.question.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.lib.datasource.bean.QsCreateAnswerBean
import com.galrizo.book.lib.datasource.bean.QsCreateMultiBean
import com.galrizo.book.lib.utils.AutoWrapLayoutManager

class QsCreateChildInnerAnswerAdapter :
    BaseMultiItemQuickAdapter<QsCreateMultiBean, QsCreateChildInnerAnswerAdapter.ViewHolder>(
        arrayListOf()
    ) {

    private var itemCheckListener: OnItemCheckListener? = null

    init {
        addItemType(
            BookQuestionType.SINGLE_CHOICE.code,
            R.layout.book_qs_create_answer_inner_choose
        )
        addItemType(
            BookQuestionType.MULTIPLE_CHOICE.code,
            R.layout.book_qs_create_answer_inner_choose
        )
        addItemType(
            BookQuestionType.INDEFINITE_CHOICE.code,
            R.layout.book_qs_create_answer_inner_choose
        )
        addItemType(
            BookQuestionType.JUDGEMENT.code,
            R.layout.book_qs_create_answer_inner_choose
        )
        // Completion, free-response and unknown questions use a second layout, which convert
        // leaves unbound.
        addItemType(
            BookQuestionType.COMPLETION.code,
            R.layout.book_qs_create_answer_inner_complete
        )
        addItemType(
            BookQuestionType.FREE_RESPONSE.code,
            R.layout.book_qs_create_answer_inner_complete
        )
        addItemType(
            BookQuestionType.UNKNOWN.code,
            R.layout.book_qs_create_answer_inner_complete
        )
    }

    override fun convert(helper: ViewHolder, item: QsCreateMultiBean) {
        helper.run {
            item.run {
                // Completion, free-response and unknown rows get nothing from the item bound to
                // them here.
                when (qsType) {
                    BookQuestionType.SINGLE_CHOICE,
                    BookQuestionType.MULTIPLE_CHOICE,
                    BookQuestionType.INDEFINITE_CHOICE,
                    BookQuestionType.JUDGEMENT -> {
                        initObjectiveQuestion(helper, this)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 单选，多选，不定向选择，判断题
     */
    private fun initObjectiveQuestion(helper: ViewHolder, item: QsCreateMultiBean) {
        // A new option adapter is built on every bind over item.optionValue itself, so taps and
        // added or removed options stay in the item across rebinds.
        val mAdapter = QsCreateAnswerAdapter(item.qsType)
        // Passing item.qsType decides whether a tap in the nested list clears the other options
        // (single choice, judgement) or adds to them (every other type).
        with(helper.answerRc) {
            // The nested list also gets a fresh layout manager on each bind, replacing any that a
            // recycled view still holds.
            layoutManager = AutoWrapLayoutManager(this@QsCreateChildInnerAnswerAdapter.context, RecyclerView.HORIZONTAL, false)
            adapter = mAdapter
        }
        mAdapter.setNewInstance(item.optionValue as MutableList)
        // A tapped option is reported to this adapter's listener with the question it belongs to.
        mAdapter.setOnItemCheckListener(object : QsCreateAnswerAdapter.OnItemCheckListener {
            override fun onCheck(v: View, pos: Int, bean: QsCreateAnswerBean) {
                // The option's own position and bean are dropped. The listener gets the question's
                // row position, read at tap time, and the QsCreateMultiBean whose optionValue
                // already holds the change.
                itemCheckListener?.onCheck(v, helper.adapterPosition, item)
            }

            override fun onAdd(v: View, bean: QsCreateAnswerBean) {}

            override fun onDelete(v: View, bean: QsCreateAnswerBean) {}
        })
    }

    class ViewHolder(
        view: View
    ) : BaseViewHolder(view) {
        val answerRc: RecyclerView = view.findViewById(R.id.qsCreateAnswerRC)
    }

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

    interface OnItemCheckListener {
        fun onCheck(v: View, pos: Int, bean: QsCreateMultiBean)
    }
}
