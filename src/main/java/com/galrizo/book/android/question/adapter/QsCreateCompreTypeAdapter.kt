/*
 * Shows the sub-questions of a composite question as an add row and numbered normal rows, picked
 * by each bean's type in convert. Every bind of a normal row builds new nested type and answer
 * adapters, fed from the bean's typeList and the answers of its checked type. Checking a type in
 * the nested list updates the answer label and answer list in place, and a remove request from it
 * deletes the outer row. Clicks on either row kind go to the listener given to
 * setOnItemCheckListener.
 */
package com.galrizo.book.android.question.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.lib.datasource.bean.QsCreateCompreBean
import com.galrizo.book.lib.datasource.bean.QsCreateTypeChildBean
import com.galrizo.book.lib.utils.AutoWrapLayoutManager
import com.galrizo.book.lib.view.MaxHeightRecyclerView

class QsCreateCompreTypeAdapter :
    BaseMultiItemQuickAdapter<QsCreateCompreBean, QsCreateCompreTypeAdapter.ViewHolder>(ArrayList()) {

    /**
     * Maps each bean type to its row layout, so convert gets a holder inflated from the matching
     * layout.
     */
    init {
        addItemType(QsCreateCompreBean.TYPE_ADD, R.layout.book_qs_create_child_add_item)
        addItemType(QsCreateCompreBean.TYPE_NORMAL, R.layout.book_qs_create_child_type_item)
    }

    private var itemCheckListener: OnItemCheckListener? = null

    override fun convert(helper: ViewHolder, item: QsCreateCompreBean) {
        when (item.type) {
            QsCreateCompreBean.TYPE_ADD -> initAddView(helper, item)
            QsCreateCompreBean.TYPE_NORMAL -> initNormalView(helper, item)
        }

        // Both row kinds report their click with the bean and current position. For the add row,
        // the enabled state and alpha are first recomputed from the list size, so with 99 or more
        // entries it is disabled and dimmed to 0.4.
        helper.itemView.setOnClickListener {
            if (item?.type == QsCreateCompreBean.TYPE_ADD) {
                helper.itemView.isEnabled = data.size < 99
                helper.itemView.alpha = if (data.size < 99) 1f else 0.4f
            }
            itemCheckListener?.onCheck(it, helper.adapterPosition, item!!)
        }
    }


    private fun initAddView(helper: ViewHolder, item: QsCreateCompreBean?) {

        helper.qsAdd.setBackgroundResource(R.drawable.book_qs_create_dash_btn_bg_selector)
    }


    private fun initNormalView(helper: ViewHolder, item: QsCreateCompreBean?) {
        // The number comes from the adapter position, so position 0 reads as 1.
        helper.tvType.text = "(${helper.adapterPosition + 1}).小题类型："
        val answerAdapter = QsCreateCompreItemTypeAdapter().apply {
            // Deletion is offered only when the outer list holds more than two entries, counting
            // every entry in data; with exactly two, canDelete is false.
            canDelete = !this@QsCreateCompreTypeAdapter.data.isNullOrEmpty() &&
                    this@QsCreateCompreTypeAdapter.data.size > 2
        }

        helper.answerRc.layoutManager = AutoWrapLayoutManager(context, 0, false)
        helper.answerRc.adapter = answerAdapter
        answerAdapter.setList(item?.typeList)

        //处理子类--答案类型
        val childAnswerAdapter = QsCreateChildInnerAnswerAdapter()
        helper.childAnswerRc.layoutManager = AutoWrapLayoutManager(context, 0, false)
        helper.childAnswerRc.adapter = childAnswerAdapter
        // The label starts hidden, and each checked type then sets it and replaces the answer
        // list. When several types are checked, the last one decides both.
        helper.tvAnswer.visibility = View.GONE
        item?.typeList?.filter { it.isCheck }?.forEach {
            when (it.type) {
                BookQuestionType.SINGLE_CHOICE, BookQuestionType.MULTIPLE_CHOICE,
                BookQuestionType.INDEFINITE_CHOICE, BookQuestionType.JUDGEMENT -> {
                    helper.tvAnswer.visibility = View.VISIBLE
                }
                else -> {
                    helper.tvAnswer.visibility = View.GONE
                }
            }
            childAnswerAdapter.setList(it.answerBean)
        }

        answerAdapter.setOnItemCheckListener(object :
            QsCreateCompreItemTypeAdapter.OnItemCheckListener {
            // Choice and judgement types show the answer label and other types hide it. A checked
            // bean gets a fresh list from initAnswerBean, and an unchecked one clears the answers.
            override fun onCheck(v: View, pos: Int, bean: QsCreateTypeChildBean) {
                when (bean?.type) {
                    BookQuestionType.SINGLE_CHOICE, BookQuestionType.MULTIPLE_CHOICE,
                    BookQuestionType.INDEFINITE_CHOICE, BookQuestionType.JUDGEMENT -> {
                        helper.tvAnswer.visibility = View.VISIBLE
                    }
                    else -> {
                        helper.tvAnswer.visibility = View.GONE
                    }
                }
                if (bean != null && bean.isCheck) {
                    childAnswerAdapter.setList(bean.initAnswerBean())
                } else {
                    childAnswerAdapter.setList(ArrayList())
                }

            }

            // Removes this row only while the list holds at least two entries. The full refresh
            // that follows renumbers the labels of later rows, which come from adapter positions.
            override fun onRemove() {
                if (data.size >= 2) {
                    remove(helper.adapterPosition)
                    notifyDataSetChanged()
                }
            }
        })

    }


    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

    interface OnItemCheckListener {
        fun onCheck(v: View, pos: Int, bean: QsCreateCompreBean)
    }

    /**
     * findViewById returns null for ids the inflated layout lacks, so each row type touches only
     * its own fields.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val qsAdd = view.findViewById<TextView>(R.id.qsAdd)

        val tvType = view.findViewById<TextView>(R.id.tvType)

        val tvAnswer = view.findViewById<TextView>(R.id.tvAnswer)

        val answerRc = view.findViewById<MaxHeightRecyclerView>(R.id.qsCreateAnswerRC)

        val childAnswerRc = view.findViewById<MaxHeightRecyclerView>(R.id.qsCreateChildAnswerRC)
    }
}
