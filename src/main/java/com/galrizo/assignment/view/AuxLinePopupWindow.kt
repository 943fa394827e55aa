/*
 * Shows a non-focusable drop-down list of three guide-line choices, each a type number, icon and
 * label, in a RecyclerView inside the popup. Tapping a row first dismisses the popup and then
 * passes that row's entry to the listener given at construction, so any dismiss listener runs
 * before the click is reported.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.R

class AuxLinePopupWindow(
    val context: Context,
    val clickListener: AuxPopOnItemClickListener
) : PopupWindow() {
    private val auxLineList: RecyclerView

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.assignment_pop_aux_line, null)
        auxLineList = contentView.findViewById(R.id.rvList)
        width = context.resources.getDimension(R.dimen.real_90dp).toInt()
        // The height is three times the 32dp dimension, one slot for each entry added below.
        height = context.resources.getDimension(R.dimen.real_32dp).toInt() * 3
        setBackgroundDrawable(context.getDrawable(R.drawable.assignment_bg_pop_pen))
        isOutsideTouchable = true
        // Outside touches can dismiss the popup, and it stays non-focusable.
        isFocusable = false
        val dataList = ArrayList<AuxPopData>()
        dataList.add(
            AuxPopData(
                0,
                R.drawable.assignment_ic_guide_null,
                "无"
            )
        )
        dataList.add(
            AuxPopData(
                1,
                R.drawable.assignment_ic_guide_line,
                "横线"
            )
        )

        dataList.add(
            AuxPopData(
                2,
                R.drawable.assignment_ic_guide_english,
                "英语线"
            )
        )


        val adapter = Adapter()
        auxLineList.adapter = adapter
        auxLineList.layoutManager = LinearLayoutManager(context)
        auxLineList.setHasFixedSize(true)
        // The position indexes dataList directly, so the list passed to setList must keep the same
        // order as dataList.
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            clickListener.onClick(dataList[position])
        }
        adapter.setList(dataList)
    }

    /**
     * Binds each entry's label and icon into the row layout.
     */
    private class Adapter : BaseQuickAdapter<AuxPopData, BaseViewHolder>(
        R.layout.assignment_aux_item
    ) {
        override fun convert(helper: BaseViewHolder, d: AuxPopData) {
            helper.setText(R.id.tvContent, d.text)
            helper.setImageResource(R.id.ivIcon, d.icon)
        }
    }
}
