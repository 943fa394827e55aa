/*
 * Shows a row of filter headers for a wrong-question list and turns taps on them into chosen
 * filter conditions. Each header is bound in convert, and a tap branches on its filter type.
 * Knowledge-point headers open a tree popup and report the chosen node through the knowledge
 * listener. Frequency-sort headers step through their ASC/DESC states in place. Every other header
 * opens a drop-down list of its options. Choices from sorting and from drop-downs go through
 * addFilterData into checkFilterList, and the whole list is handed to the filter listener after
 * each change.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.datasource.bean.FilterCheckBean
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.dropdown.PopWinDownUtil

class WrongFilterAdapter :
    BaseQuickAdapter<FilterDataBean, WrongFilterAdapter.AssignmentViewHolder>(R.layout.book_wrong_filter_item),
    LoadMoreModule {

    /**
     * Holds at most one entry per FilterType object, matched by reference. The same list object is
     * passed to the listener every time, so receivers see later changes to it.
     */
    private val checkFilterList = mutableListOf<FilterCheckBean>()

    /**
     * Replaced on each drop-down tap. The option callback hides whichever instance was created
     * last.
     */
    private var popWinDownUtil: PopWinDownUtil? = null

    private var onFilterCheckedListener: OnFilterCheckedListener? = null

    private var onKnowledgeCheckedListener: OnKnowledgeCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: FilterDataBean) {
        // The name field is changed when an option is chosen, so after a rebind the header shows
        // the chosen text.
        helper.filterName.text = item.filterType?.name

        helper.itemView.setOnClickListener { view ->
            when(item.filterType?.type) {
                FilterType.Type.KNOWLEDGE_POINT -> {// 知识树
                    handleKnowledgeLable(view, item, helper)
                }
                FilterType.Type.FREQUENCY_SORT -> {// 排序
                    handleFrequencySort(item, view)
                    // The sort state lives in item.data, so only this row is redrawn to refresh
                    // its arrows.
                    notifyItemChanged(helper.adapterPosition)
                }
                else -> {
                    // The popup is rebuilt on every tap, so its options reflect item.data at that
                    // moment.
                    initPopWin(helper, item)
                    popWinDownUtil!!.show(view)
                }
            }
        }

        handleItemIcon(helper, item)
    }

    private fun handleItemIcon(helper: AssignmentViewHolder, item: FilterDataBean) {
        // Sort headers show the up/down icon pair in place of the single drop-down arrow.
        helper.ivDownArrow.visibility = if (item.filterType?.type == FilterType.Type.FREQUENCY_SORT) View.GONE else View.VISIBLE
        helper.ivUp.visibility = if (item.filterType?.type == FilterType.Type.FREQUENCY_SORT) View.VISIBLE else View.GONE
        helper.ivDown.visibility = if (item.filterType?.type == FilterType.Type.FREQUENCY_SORT) View.VISIBLE else View.GONE


        // Example: ASC unchecked and DESC checked gives a black up icon and a green down icon. Ids
        // other than ASC and DESC are ignored.
        if (item.filterType?.type == FilterType.Type.FREQUENCY_SORT) {
            for (data in item.data) {
                when(data.id) {
                    "ASC" -> {  // 频次正序
                        helper.ivUp.setImageResource(if (data.isCheck) R.drawable.book_exercise_filter_up_green else R.drawable.book_exercise_filter_up_black)
                    }
                    "DESC" -> { //频次倒序
                        helper.ivDown.setImageResource(if (data.isCheck) R.drawable.book_exercise_filter_down_green else R.drawable.book_exercise_filter_down_black)
                    }
                }
            }
        }
    }

    /**
     * Each tap moves through three states: nothing checked becomes DESC, DESC becomes ASC, and ASC
     * clears every mark. From ASC the DESC option is still recorded as the filter data, though it
     * stays unchecked, and the next tap starts again at DESC.
     */
    private fun handleFrequencySort(item: FilterDataBean, view: View) {
        var selectItem: FilterData? = item.data.firstOrNull { it.isCheck }

        if (selectItem == null) {  // 默认点一下按频次倒序排列
            selectItem = item.data.map { data ->
                data.isCheck = (data.id == "DESC")  // 频次倒序
                data
            }.firstOrNull { it.isCheck }

            selectItem?.isCheck = true
        } else if ("DESC" == selectItem.id) {       // 当前是 频次倒序 状态
            selectItem = item.data.map { data ->
                data.isCheck = (data.id == "ASC")  // 频次正序
                data
            }.firstOrNull { it.isCheck }
        } else if ("ASC" == selectItem.id) {     // 当前是 频次正序 状态
            item.data.map { data ->
                data.isCheck = false
                data
            }

            selectItem = item.data.firstOrNull { "DESC" == it.id }
        }

        // If item.data has no ASC or DESC entry (for example, it is empty), nothing is recorded
        // and no listener is called.
        if (selectItem == null) return
        addFilterData(item.filterType, selectItem)
        onFilterCheckedListener?.onCheck(view, checkFilterList)
    }

    /**
     * This path never touches checkFilterList. The chosen node renames the header and is reported
     * only through onKnowledgeCheckedListener, and then every row is rebound.
     */
    private fun handleKnowledgeLable(view: View, item: FilterDataBean, helper: AssignmentViewHolder) {
        KnowledgeLablePopupUtil.showPopupWindow(
            view,
            lableTreeList = item.lableTreeList,
            onItemClickListener = object : KnowlegeLablePopup.OnItemClickListener {
                override fun onItemClick(knowledgeTree: BaseKnowledgeTreeBean) {
                    item.filterType?.name = knowledgeTree.name
                    onKnowledgeCheckedListener?.onCheck(view, knowledgeTree)

                    notifyDataSetChanged()
                }
            })
    }

    /**
     * The option list gets a new list holding the same FilterData objects as item.data, and the
     * popup is anchored to the header's name view.
     */
    private fun initPopWin(helper: AssignmentViewHolder, item: FilterDataBean) {
        val popView = LayoutInflater.from(context)
            .inflate(com.galrizo.scholl_book_library.R.layout.book_android_filter_drop_down_view, null)
        val filterRecycler = popView.findViewById<MaxHeightRecyclerView>(R.id.filterTextRecycler)
        val filterPopWinAdapter = FilterPopWinAdapter()
        filterPopWinAdapter.setOnItemCheckedListener(object :
            FilterPopWinAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, data: FilterData) {
                when (item.filterType?.type) {
                    FilterType.Type.WRONG_COUNT  -> {// 错误次数
                        // For the wrong-count filter, the ALL option puts back the generic label
                        // instead of showing the option's own name.
                        if (data.id == "ALL") {
                            item.filterType?.name = "错误次数"
                        } else {
                            item.filterType?.name = data.name
                        }
                    }
                    else -> item.filterType?.name = data.name
                }

                // The choice is recorded before the listener runs, so the listener receives the
                // updated list.
                addFilterData(item.filterType, data)
                popWinDownUtil!!.hide()
                onFilterCheckedListener?.onCheck(view, checkFilterList)

                notifyDataSetChanged()
            }
        })
        filterRecycler.layoutManager = RecyclerViewNoBugLinearLayoutManager(context!!)
        filterRecycler.adapter = filterPopWinAdapter
        filterPopWinAdapter.setNewInstance(item.data.toMutableList())

        popWinDownUtil = PopWinDownUtil(context!!, popView, helper.filterName)
        popWinDownUtil!!.setOnDismissListener(object : PopWinDownUtil.OnDismissListener {
            override fun onDismiss() {
            }
        })
    }

    /**
     * 添加已选筛选条件
     */
    fun addFilterData(filterType: FilterType?, data: FilterData) {
        // Matching uses ===, so two FilterType objects with equal content get separate entries. A
        // null filterType never matches an entry, so each null call adds a new entry.
        var isFlag = false
        checkFilterList.forEach{ bean ->
            if (bean.filterType != null &&
                bean.filterType === filterType) {
                bean.data = data
                isFlag = true
            }
        }
        if (isFlag) return
        checkFilterList.add(FilterCheckBean(filterType, data))
    }

    /**
     * 清空所有的已选择状态
     */
    fun doClearCheckList() {
        // Only the recorded conditions are dropped. The isCheck flags and the changed header names
        // on the items stay as they are.
        if (checkFilterList.isNotEmpty()) {
            checkFilterList.clear()
        }
    }

    /**
     * Looks up the name view and the three icon views once for each row view.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val filterName: TextView = view.findViewById(R.id.filterName)
        val ivDownArrow: ImageView = view.findViewById(R.id.iv_down_arrow)
        val ivUp: ImageView = view.findViewById(R.id.iv_up)
        val ivDown: ImageView = view.findViewById(R.id.iv_down)
    }

    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener) {
        onFilterCheckedListener = listener
    }

    fun setOnKnowledgeCheckedListener(listener: OnKnowledgeCheckedListener) {
        onKnowledgeCheckedListener = listener
    }

    interface OnFilterCheckedListener {
        /**
         * filterList is the adapter's own live checkFilterList, not a copy.
         */
        fun onCheck(view: View, filterList: MutableList<FilterCheckBean>)
    }

    interface OnKnowledgeCheckedListener {
        /**
         * Receives the tree node picked in the knowledge-point popup.
         */
        fun onCheck(view: View, knowledgeTree: BaseKnowledgeTreeBean)
    }
}
