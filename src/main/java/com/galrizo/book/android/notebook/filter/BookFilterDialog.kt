/*
 * BookFilterDialog shows a filter tree in a dialog pinned to the right edge, with reset and apply
 * buttons and an empty-state view. Call builder() first, because it inflates the layout and binds
 * the lateinit views; after that come data setters, listener setters and show(). The adapter owns
 * the checked state: reset, outside touch and resetFilter() clear it through doDataReset, and
 * apply reads it through getCurrentChosen. isSupply records whether apply was pressed since the
 * last reset, which decides whether an outside touch clears the choices.
 */
package com.galrizo.book.android.notebook.filter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.android.notebook.filter.adapter.FilterTreeAdapter
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.lib.listener.OnFilterCheckListener
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.OutsideClickDialog

/**
 * dialogWidht and dialogHeight are read on every show() by initWindow, so changing them takes
 * effect on the next show.
 */
class BookFilterDialog(
    context: Context,
    var dialogWidht: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var dialogHeight: Int = ViewGroup.LayoutParams.MATCH_PARENT
) : OutsideClickDialog(context, R.style.AlertDialogStyle) {
    lateinit var filterNoLableView: ConstraintLayout
    lateinit var filterTreeList: RecyclerView
    lateinit var filterReset: Button
    lateinit var filterSupply: Button
    var filterTreeAdapter: FilterTreeAdapter? = null
    /**
     * Set true by the apply button and false by the reset button, and nothing else resets it, so
     * after one apply, outside touches keep choices until reset is pressed.
     */
    var isSupply = false
    /**
     * Must run before any other call, since the lateinit views used by the setters and listeners
     * are assigned only inside initView.
     */
    fun builder(): BookFilterDialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.book_filter_dialog_view, null)
        initView(view)
        return this
    }

    private fun initView(view: View) {
        // The content view must be set before the findViewById lookups below, which search it.
        setContentView(view)
        setCanceledOnTouchOutside(true)
        filterNoLableView = findViewById(R.id.filterNoLableView)
        filterTreeList = findViewById(R.id.filterTreeList)
        filterReset = findViewById(R.id.filterReset)
        filterSupply = findViewById(R.id.filterSupply)
        initTreeList()
    }

    private fun initTreeList() {
        filterTreeAdapter = FilterTreeAdapter(context)
        filterTreeList.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        filterTreeList.adapter = filterTreeAdapter
    }

    /**
     * For a null or empty list the empty-state view replaces the list and reset is disabled and
     * dimmed to alpha 0.5; the adapter is not touched, so it keeps any earlier data.
     */
    fun setFilterTreeDataList(dataList: List<BaseKnowledgeTreeBean>?) {
        if (dataList == null || dataList.size == 0) {
            filterNoLableView.visibility = View.VISIBLE
            filterTreeList.visibility = View.GONE
            filterReset.isEnabled = false
            filterReset.alpha = 0.5f
        } else {
            filterNoLableView.visibility = View.GONE
            filterTreeList.visibility = View.VISIBLE
            filterReset.isEnabled = true
            filterReset.alpha = 1F
            filterTreeAdapter?.setData(dataList)
        }
    }

    /**
     * Same visibility and button rules as setFilterTreeDataList, but hands the list to the
     * adapter's setNewData instead of setData.
     */
    fun setFilterTreeNewDataList(dataList: List<BaseKnowledgeTreeBean>?) {
        if (dataList == null || dataList.size == 0) {
            filterNoLableView.visibility = View.VISIBLE
            filterTreeList.visibility = View.GONE
            filterReset.isEnabled = false
            filterReset.alpha = 0.5f
        } else {
            filterNoLableView.visibility = View.GONE
            filterTreeList.visibility = View.VISIBLE
            filterReset.isEnabled = true
            filterReset.alpha = 1F
            filterTreeAdapter?.setNewData(dataList)
        }
    }

    fun setOnResetClickListener(listener: View.OnClickListener?) {
        // Each call replaces the previous click listener; the adapter is cleared before the
        // caller's listener runs.
        filterReset.setOnClickListener {
            isSupply = false
            filterTreeAdapter?.doDataReset()
            listener?.onClick(it)
        }
    }

    fun setOnSupplyClickListener(listener: OnFilterCheckListener?) {
        filterSupply.setOnClickListener {
            isSupply = true
            // The listener receives an empty list when no adapter exists.
            listener?.onCheck(filterTreeAdapter?.getCurrentChosen() ?: emptyList())
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Window attributes are applied after super.show() so they affect the window now on
        // screen.
        initWindow()
    }

    private fun initWindow() {
        val dialogWindow = window!!
        val attributes = dialogWindow.attributes
        attributes.gravity = Gravity.RIGHT
        attributes.width = dialogWidht
        attributes.height = dialogHeight
        attributes.verticalMargin = 0.0f
        attributes.horizontalMargin = 0.0f
        window!!.attributes = attributes
    }

    fun setDialogOutTouchListener(listener: OutsideClickDialog.OnTouchOutSideListener?) {
        setOnTouchOutSideListener(object : OutsideClickDialog.OnTouchOutSideListener {
            override fun onTouchOutSide() {
                // 未点击确定时，点击弹框外部会清除筛选结果
                if (!isSupply) {
                    filterTreeAdapter?.doDataReset()
                }
                // The caller is notified after any reset, so it sees the cleared state.
                listener?.onTouchOutSide()
            }
        })
    }

    fun resetFilter() {
        filterTreeAdapter?.doDataReset()
    }
}
