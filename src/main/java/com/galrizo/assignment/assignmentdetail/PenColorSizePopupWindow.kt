/*
 * Shows a popup for picking pen size and, in some cases, pen color, starting from the values
 * PenInfoPrefUtils has stored. Construction inflates the layout, loads the stored color and size
 * into the shared companion positions, then builds the size grid. The color grid is built only
 * when MacUtil.isEink() is false and isSubmitted is true; otherwise it is hidden. Tapping an item
 * in either grid re-marks the selection, saves both values, reports them through
 * OnColorAndSizeCallback and dismisses the popup.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.GridSpaceItemDecoration
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.PenInfoPrefUtils
import com.galrizo.assignment.utils.toPx

class PenColorSizePopupWindow(
    val context: Context,
    val isSubmitted: Boolean = false,
    private var onColorAndSizeCallback: OnColorAndSizeCallback? = null
) : PopupWindow(context) {

    /**
     * Hex string of the chosen color; initPenInfo sets it to the stored value, and building the
     * color grid resets it to the entry at curColorPosition.
     */
    private var curColor: String = "#000000"
    private val colors = arrayListOf<String>("#000000", "#50E3C2", "#FFFFFF", "#F8E71C", "#F5A623", "#32C5FF"
        , "#4A90E2", "#9013FE")

    private val colorRv: RecyclerView
    private val sizeRv: RecyclerView

    /**
     * These live on the companion, so every instance shares them and they keep their values after
     * a popup is dismissed; initPenInfo overwrites them on each construction.
     */
    companion object {
        var curColorPosition = 0
        var curSizePosition = 1
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.assignment_pen_color_and_size, null)
        colorRv = contentView.findViewById(R.id.rvColor)
        sizeRv = contentView.findViewById(R.id.rvSize)
        // Must run before the grids are built, because buildColorData and buildSizeData mark the
        // selected item from the positions it sets.
        initPenInfo()
        handleSizeRv()
        if (!MacUtil.isEink() && isSubmitted) {
            handleColorRv()
        } else {
            colorRv.visibility = View.GONE
        }
        isOutsideTouchable = false
        isFocusable = false
        setBackgroundDrawable(context.getDrawable(R.drawable.assignment_bg_pop_pen))
    }

    private fun initPenInfo() {
        curColor = PenInfoPrefUtils.getPenColor()
        // Finds the stored color's index; if no entry matches, curColorPosition keeps its previous
        // value, which is 0 on first use.
        run loop@{
            colors.forEachIndexed { index, s ->
                if (s == curColor) {
                    curColorPosition = index
                    return@loop
                }
            }
        }
        curSizePosition = PenInfoPrefUtils.getPenSize()
    }

    fun setOnColorAndSizeCallback(onColorAndSizeCallback: OnColorAndSizeCallback) {
        this.onColorAndSizeCallback = onColorAndSizeCallback
    }

    private fun handleColorRv() {
        colorRv.let {
            it.layoutManager = GridLayoutManager(context, 4)
            it.addItemDecoration(GridSpaceItemDecoration(4, 12.toPx(), 20.toPx()))
            val colorAdapter = ColorAdapter()
            it.adapter = colorAdapter
            val colorData = buildColorData()
            // toMutableList copies the list but not its TempData objects, so setting isSelected on
            // colorData in the click handler changes the items the adapter draws.
            colorAdapter.setList(colorData.toMutableList())
            colorAdapter.setOnItemClickListener { _, _, position ->
                curColorPosition = position
                curColor = colorData[position].color
                colorData.forEachIndexed { index, tempData ->
                    tempData.isSelected = index == position
                }
                colorAdapter.notifyDataSetChanged()
                callback()
                dismiss()
            }
        }
    }

    private fun handleSizeRv() {
        sizeRv.let {
            it.layoutManager = GridLayoutManager(context, 4)
            it.addItemDecoration(GridSpaceItemDecoration(4, 12.toPx(), 20.toPx()))
            val sizeAdapter = SizeAdapter()
            it.adapter = sizeAdapter
            val sizeData = buildSizeData()
            sizeAdapter.setList(sizeData.toMutableList())
            sizeAdapter.setOnItemClickListener { _, _, position ->
                curSizePosition = position
                sizeData.forEachIndexed { index, tempData ->
                    tempData.isSelected = index == position
                }
                sizeAdapter.notifyDataSetChanged()
                callback()
                dismiss()
            }
        }
    }

    /**
     * Writes color and size together before notifying, so a tap in either grid saves both; nothing
     * is notified when no callback is set.
     */
    private fun callback() {
        PenInfoPrefUtils.savePenColor(curColor)
        PenInfoPrefUtils.savePenSize(curSizePosition)
        onColorAndSizeCallback?.onColorAndSize(curColor, curSizePosition)
    }

    private fun buildColorData(): List<TempData> {
        val list = ArrayList<TempData>()
        // If the stored color was not found in colors, this replaces it with the color at the
        // retained position.
        curColor = colors[curColorPosition]
        colors.forEachIndexed { index, s ->
            list.add(TempData(s, index == curColorPosition))
        }
        return list
    }

    private fun buildSizeData(): List<TempData> {
        // Four sizes give positions 0 to 3; a stored curSizePosition outside that range leaves no
        // item marked.
        val list = arrayListOf<Int>(6.toPx(), 8.toPx(), 12.toPx(), 16.toPx())
        val tempList = ArrayList<TempData>()
        list.forEachIndexed { index, size ->
            tempList.add(TempData(size, index == curSizePosition))
        }
        return tempList
    }

    private class TempData {
        var color: String = "#000000"
        var size: Int = 6.toPx()
        var isSelected = false

        constructor(color: String, isSelected: Boolean) {
            this.color = color
            this.isSelected = isSelected
        }

        constructor(size: Int, isSelected: Boolean) {
            this.size = size
            this.isSelected = isSelected
        }

    }

    private class ColorAdapter : BaseQuickAdapter<TempData, BaseViewHolder>(R.layout.item_pen_color) {
        override fun convert(helper: BaseViewHolder, data: TempData) {
            helper.getView<ImageView>(R.id.ivColor).setBackgroundColor(Color.parseColor(data.color))
            if (data.isSelected) {
                // The selected swatch is drawn 1.2 times larger; the else branch resets the scale
                // on recycled views.
                helper.itemView.scaleX = 1.2f
                helper.itemView.scaleY = 1.2f
            } else {
                helper.itemView.scaleX = 1f
                helper.itemView.scaleY = 1f
            }
        }

    }

    private class SizeAdapter : BaseQuickAdapter<TempData, BaseViewHolder>(R.layout.item_pen_size) {
        override fun convert(helper: BaseViewHolder, data: TempData) {
            val imageView = helper.getView<ImageView>(R.id.ivSize)
            val layoutParams = imageView.layoutParams
            layoutParams.width = data.size
            layoutParams.height = data.size
            imageView.layoutParams = layoutParams
            helper.itemView.isSelected = data.isSelected
        }
    }

    interface OnColorAndSizeCallback {
        fun onColorAndSize(color: String, sizePosition: Int)
    }
}
