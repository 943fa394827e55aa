/*
 * Binds the rows of a question-type list, each of which holds an inner RecyclerView found by the
 * view holder. Choice and judgement rows get a new answer adapter filled from the question's
 * optionValue, and an option tap is passed to this adapter's listener with the row's current
 * position. Comprehensive rows get a new sub-question adapter whose list is kept per question in
 * compreLists, and tapping its add entry inserts a normal entry just before it. Completion,
 * free-response and unknown rows show their layout with nothing bound. Taps are only reported once
 * setOnItemCheckListener has been called.
 */
package com.galrizo.book.android.question.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.lib.datasource.bean.QsCreateAnswerBean
import com.galrizo.book.lib.datasource.bean.QsCreateCompreBean
import com.galrizo.book.lib.datasource.bean.QsCreateMultiBean
import com.galrizo.book.lib.utils.AutoWrapLayoutManager

class QsCreateChildTypeAdapter :
    BaseMultiItemQuickAdapter<QsCreateMultiBean, QsCreateChildTypeAdapter.ViewHolder>(
        ArrayList()
    ) {

    /**
     * Each question type's code is mapped to a layout: the three choice types share one layout,
     * and completion, free response and unknown share another.
     */
    init {
        addItemType(BookQuestionType.SINGLE_CHOICE.code, R.layout.book_qs_create_type_choose)
        addItemType(BookQuestionType.MULTIPLE_CHOICE.code, R.layout.book_qs_create_type_choose)
        addItemType(BookQuestionType.INDEFINITE_CHOICE.code, R.layout.book_qs_create_type_choose)
        addItemType(BookQuestionType.JUDGEMENT.code, R.layout.book_qs_create_type_judgement)
        addItemType(BookQuestionType.COMPLETION.code, R.layout.book_qs_create_type_complete)
        addItemType(BookQuestionType.FREE_RESPONSE.code, R.layout.book_qs_create_type_complete)
        addItemType(BookQuestionType.COMPREHENSIVE.code, R.layout.book_qs_create_type_comprehensive)
        addItemType(BookQuestionType.UNKNOWN.code, R.layout.book_qs_create_type_complete)
    }

    /**
     * Judgement rows take the same path as the choice rows. Types that reach the empty branch keep
     * their layout but get no inner adapter.
     */
    override fun convert(helper: ViewHolder, item: QsCreateMultiBean) {
        when (item.qsType) {
            BookQuestionType.SINGLE_CHOICE, BookQuestionType.MULTIPLE_CHOICE, BookQuestionType.INDEFINITE_CHOICE
            -> {
                initObjectiveQuestion(helper, item)
            }
            BookQuestionType.JUDGEMENT -> {
                initObjectiveQuestion(helper, item)
            }
            BookQuestionType.COMPREHENSIVE -> {
                initComprehensiveQuestion(helper, item)
            }
            else -> {}
        }
    }

    /**
     * A new answer adapter and layout manager are made on every bind. When item is null, the
     * adapter gets a null type and a null list.
     */
    private fun initObjectiveQuestion(helper: ViewHolder, item: QsCreateMultiBean?) {
        val adapter = QsCreateAnswerAdapter(item?.qsType)
        helper.answerRc.layoutManager = AutoWrapLayoutManager(context, RecyclerView.HORIZONTAL, false)
        helper.answerRc.adapter = adapter
        adapter.setNewInstance(item?.optionValue as MutableList?)
        // A tapped option is reported to this adapter's listener with the question it belongs to.
        adapter.setOnItemCheckListener(object : QsCreateAnswerAdapter.OnItemCheckListener {
            override fun onCheck(v: View, pos: Int, bean: QsCreateAnswerBean) {
                // The inner pos is not used. The row position is read when the tap happens, so it
                // still matches after rows above have moved.
                item?.let { itemCheckListener?.onCheck(v, helper.adapterPosition, it) }
            }

            override fun onAdd(v: View, bean: QsCreateAnswerBean) {}

            override fun onDelete(v: View, bean: QsCreateAnswerBean) {}
        })
    }

    /**
     * Only the adapter of the most recently bound comprehensive row is kept here. With several
     * comprehensive rows, the getter returns whichever one was bound last.
     */
    private var qsCreateCompreTypeAdapter: QsCreateCompreTypeAdapter? = null

    // Each comprehensive question's sub-question list, kept across rebinds of its row.
    private val compreLists = HashMap<QsCreateMultiBean, MutableList<QsCreateCompreBean>>()

    /**
     * Null until a comprehensive row has been bound.
     */
    val qsCreateCompreAdapter: QsCreateCompreTypeAdapter?
        get() = qsCreateCompreTypeAdapter

    /**
     * 初始化综合题的子题列表（一个普通项加一个添加按钮）
     */
    private fun initComprehensiveQuestion(helper: ViewHolder, item: QsCreateMultiBean) {
        val compreAdapter = QsCreateCompreTypeAdapter()
        qsCreateCompreTypeAdapter = compreAdapter
        helper.answerRc.layoutManager = LinearLayoutManager(context)
        helper.answerRc.adapter = qsCreateCompreTypeAdapter

        // The sub-question list starts as one normal entry followed by the add entry, which has to
        // stay last. A rebind shows the question's own list again, with the sub-questions added.
        val list = ArrayList<QsCreateCompreBean>()
        list.add(QsCreateCompreBean(QsCreateCompreBean.TYPE_NORMAL))
        list.add(QsCreateCompreBean(QsCreateCompreBean.TYPE_ADD))
        // The new two-entry list is stored only when the question has no list yet. On later binds
        // it is dropped and the stored list is shown.
        qsCreateCompreTypeAdapter?.setNewInstance(compreLists.getOrPut(item) { list })

        qsCreateCompreTypeAdapter?.setOnItemCheckListener(object :
            QsCreateCompreTypeAdapter.OnItemCheckListener {
            override fun onCheck(v: View, pos: Int, bean: QsCreateCompreBean) {
                // The handler works on the compreAdapter it captured, not the field, so it changes
                // its own row even after another row has replaced the field. Example: [normal,
                // add] has size 2, so the insert goes at index 1 and gives [normal, normal, add].
                if (bean != null && bean.type == QsCreateCompreBean.TYPE_ADD) {
                    //最后一项时不计入
                    val list = ArrayList<QsCreateCompreBean>()
                    list.addAll(compreAdapter.data)
                    compreAdapter.addData(list.size - 1, QsCreateCompreBean(QsCreateCompreBean.TYPE_NORMAL))
                    compreAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Every row type that binds an inner list uses this view, so those layouts need a RecyclerView
     * with this id.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val answerRc = view.findViewById<RecyclerView>(R.id.qsCreateAnswerRC)
    }

    //RC Item 勾选
    private var itemCheckListener: OnItemCheckListener? = null

    /**
     * pos is the outer row position and bean is the whole question, not the tapped option.
     */
    interface OnItemCheckListener {

        fun onCheck(v: View, pos: Int, bean: QsCreateMultiBean)
    }

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

}
