/*
 * Builds and shows an export confirmation dialog with five filter fields: source, time, knowledge
 * point, status and wrong count. Each field starts with the name of the checked entry in the
 * matching filter, and tapping a field opens a picker. Source, time, status and wrong count use a
 * dropdown built from that filter's data. Knowledge point uses a tree popup that writes the choice
 * back into the filter's check flags. The handler keeps the current dialog and the latest dropdown
 * so later calls can reach them; before exportListQuestions runs, those calls do nothing.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.view.ExportQuestionsConfirmDialog
import com.galrizo.book.lib.view.dropdown.PopWinDownUtil

class ExportQuestionHandler {
    /**
     * Replaced on every exportListQuestions call, so only the latest dialog is reachable.
     */
    private var exportQuestionsConfirmDialog: ExportQuestionsConfirmDialog? = null
    /**
     * Only the most recently opened dropdown is kept; opening another drops the reference to the
     * previous one.
     */
    private var popWinDownUtil:PopWinDownUtil? = null
    fun exportListQuestions(
        context: Context,
        exeBookQuestionType: ExeBookQuestionType,
        filterList: List<FilterDataBean>,
        listener: (source: String, time: String, knowledge: String, states: String, wrongCount: String) -> Unit
    ) {
        // Closes any earlier dialog first, so repeated calls never stack two dialogs.
        exportQuestionsConfirmDialog?.also { it.dismiss();exportQuestionsConfirmDialog = null }
        exportQuestionsConfirmDialog = ExportQuestionsConfirmDialog(context)
        exportQuestionsConfirmDialog?.reset()
            ?.withExportType(exeBookQuestionType)
            ?.withSourceInputListener(
                filterList.find { it.filterType?.type == FilterType.Type.FROM }?.data?.find { it.isCheck }?.name
            ) {
                // The filter is looked up again at tap time; if the list has no FROM filter,
                // tapping does nothing.
                val filter = filterList.find { it.filterType?.type == FilterType.Type.FROM }
                if (filter!=null){
                    popWinDownUtil = initPopWin(it,filter)
                    popWinDownUtil!!.show()
                }
            }?.withTimeInputListener(
                filterList.find { it.filterType?.type == FilterType.Type.TIME }?.data?.find { it.isCheck }?.name
            ) {
                val filter = filterList.find { it.filterType?.type == FilterType.Type.TIME }
                if (filter!=null) {
                    popWinDownUtil = initPopWin(it,filter)
                    popWinDownUtil!!.show()
                }
            }?.withKnowledgeInputListener(
                filterList.find { it.filterType?.type == FilterType.Type.KNOWLEDGE_POINT }?.lableTreeList?.find { it.isCheck }?.name
            ) {
                val filter = filterList.find { it.filterType?.type == FilterType.Type.KNOWLEDGE_POINT }
                if (filter!=null) {
                    // The popup is as wide as the tapped field's measured width.
                    KnowledgeLablePopupUtil.showPopupWindow(
                        it,
                        it.measuredWidth,
                        false,
                        filter.lableTreeList,
                        R.layout.book_item_lable_tree_export,
                        object : KnowlegeLablePopup.OnItemClickListener {
                            override fun onItemClick(knowledgeTree: BaseKnowledgeTreeBean) {
                                it.text = knowledgeTree.name
                                // Marks only the picked node as checked by matching guid, clearing
                                // the rest, among the top-level entries of lableTreeList.
                                filter.lableTreeList?.forEach { treeBean ->
                                    treeBean.isCheck = treeBean.guid == knowledgeTree.guid
                                }
                            }
                        }
                    )
                }
            }?.withStateInputListener(
                filterList.find { it.filterType?.type == FilterType.Type.STATUE }?.data?.find { it.isCheck }?.name
            ) {
                val filter = filterList.find { it.filterType?.type == FilterType.Type.STATUE }
                if (filter!=null) {
                    popWinDownUtil = initPopWin(it,filter)
                    popWinDownUtil!!.show()
                }
            }?.withWrongTimesListener(
                filterList.find { it.filterType?.type == FilterType.Type.WRONG_COUNT }?.data?.find { it.isCheck }?.name
            ) {
                val filter = filterList.find { it.filterType?.type == FilterType.Type.WRONG_COUNT }
                if (filter!=null) {
                    popWinDownUtil = initPopWin(it,filter)
                    // Unlike the other three dropdowns, this one passes 1.toPx() to show.
                    popWinDownUtil!!.show(1.toPx())
                }
            }?.withClickConfirmListener(listener)?.show()
    }

    /**
     * Inflates a dropdown listing item.data for targetView. Picking an entry hides the popup and
     * sets only the field's text; item's check flags are not touched here.
     */
    private fun initPopWin(targetView:TextView,item:FilterDataBean):PopWinDownUtil {
        val view = LayoutInflater.from(targetView.context)
            .inflate(R.layout.book_android_filter_drop_down_view_hasmax_width, null)
        val recyclerView: RecyclerView = view.findViewById(R.id.filterTextRecycler)
        val cardView: View = view.findViewById(R.id.cardView)
        val adapter = FilterPopWinAdapter(R.layout.book_filter_pop_max_width_item)
        recyclerView.layoutManager = RecyclerViewNoBugLinearLayoutManager(targetView.context)
        recyclerView.adapter = adapter
        // toMutableList gives the adapter its own list, so changes to the adapter's list do not
        // reshape item.data.
        adapter.data = item.data.toMutableList()
        val windownUtil = PopWinDownUtil(targetView.context, view, targetView)
        val ll = cardView.layoutParams
        // The card is slightly narrower than the field: if the field measures 300 and 2.toPx()
        // yields 6, the card is 294 wide.
        ll.width = targetView.measuredWidth - 2.toPx()
        adapter.setOnItemCheckedListener(object : FilterPopWinAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, data: FilterData) {
                windownUtil.hide()
                targetView.text = data.name
            }
        })
        return windownUtil
    }

    /**
     * Closes the dialog and hides the last dropdown, but keeps both references, so show can still
     * redisplay the dialog.
     */
    fun destroy(){
        exportQuestionsConfirmDialog?.dismiss()
        popWinDownUtil?.hide()
    }

    fun dismiss() {
        exportQuestionsConfirmDialog?.dismiss()
    }

    /**
     * Forwards the flag to the current dialog; does nothing if no dialog has been built.
     */
    fun notifyResponse(timeSuccess: Boolean) {
        exportQuestionsConfirmDialog?.notifyResponse(timeSuccess)
    }

    fun show() {
        exportQuestionsConfirmDialog?.show()
    }


}
