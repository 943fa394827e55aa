/*
 * Shows a non-focusable popup holding a grid of numbered buttons from 1 to stemNum and reports the
 * tapped number to a registered callback. The constructor inflates the layout and builds the list
 * at once, so stemNum is fixed for the popup's life. A tap calls the callback, if one is set, and
 * then dismisses the popup, so setOnStemClickCallback has to be called before the user taps.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.GridSpaceItemDecoration
import com.galrizo.assignment.utils.toPx

/**
 * stemNum must be at least 1, because GridLayoutManager rejects a span count below one.
 */
class TurnStemPopupWindow(val context: Context, val stemNum: Int) :
    PopupWindow() {
    private var callback: OnStemClickCallback? = null

    private val rv: RecyclerView

    init {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.assignment_pop_turn_stem, null)
        rv = contentView.findViewById(R.id.rvList)
        // With neither outside touches nor focus enabled, the popup closes only through a button
        // tap or an explicit dismiss.
        isOutsideTouchable = false
        isFocusable = false
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        elevation = 2.toPx().toFloat()
        handleList()
    }

    fun setOnStemClickCallback(callback: OnStemClickCallback) {
        this.callback = callback
    }

    private fun handleList() {
        val data = arrayListOf<String>()
        for (i in 1..stemNum) {
            data.add(i.toString())
        }
        val adapter = Adapter()
        // The grid is capped at ten columns: stemNum 23 gives 10 columns and 3 rows, while stemNum
        // 4 gives a single row of 4.
        val layoutManager = GridLayoutManager(context, if (stemNum >= 10) 10 else stemNum)
        rv.layoutManager = layoutManager
        rv.isNestedScrollingEnabled = false
        rv.adapter = adapter
        // The decoration is given the same span count as the layout manager, so the 8 px spacing
        // matches the real column count.
        rv.addItemDecoration(
            GridSpaceItemDecoration(
                layoutManager.spanCount,
                8.toPx(),
                8.toPx()
            )
        )
        adapter.setList(data)
        adapter.setOnItemClickListener { _, _, position ->
            callback?.onStemClick(data[position].toInt())
            dismiss()
        }
    }

    interface OnStemClickCallback {
        fun onStemClick(stemIndex: Int)
    }

    private class Adapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.assignment_item_turn_stem) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tvBtn, item)
        }
    }
}
