/*
 * Shows a popup with a grid of four pen sizes and, only on a non-e-ink device with isSubmitted
 * true, a grid of eight colors. Each grid is a TempData list whose isSelected flags follow the
 * shared indexes in the companion object, so a new popup opens on the last choice. A tap stores
 * the index, reselects the item, reports the color string and size index through
 * OnColorAndSizeCallback, then dismisses the popup.
 */
package com.galrizo.book.lib.wrongreform

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.toPx
import com.galrizo.scholl_book_library.R

class PenColorSizePopupWindow(val context: Context,val isSubmitted: Boolean = false) : PopupWindow(context) {
    private var onColorAndSizeCallback: OnColorAndSizeCallback? = null
    private val colorRv: RecyclerView
    private val sizeRv: RecyclerView
    private var curColor: String = "#000000"

    /**
     * The indexes live in the companion, so every popup shares them and they outlive each
     * instance; the size index starts at 1, the second size.
     */
    companion object {
        //颜色下标
        var curColorPosition = 0
        var curSizePosition = 1
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_pen_color_and_size, null)
        colorRv = contentView.findViewById(R.id.rvColor)
        sizeRv = contentView.findViewById(R.id.rvSize)
        //处理 大小的 rv
        handleSizeRv()
        // 处理颜色的 rv
        if (!MacUtil.isEink() && isSubmitted) {
            if (isSubmitted) {
                // This runs before handleColorRv, so buildColorData takes the sixth color as
                // curColor and marks it selected.
                curColorPosition = 5
            }
            handleColorRv()
        } else {
            colorRv.visibility = View.GONE
        }
        isOutsideTouchable = false
        isFocusable = false
        setBackgroundDrawable(context.getDrawable(R.drawable.book_bg_pop_pen))
    }

    fun setOnColorAndSizeCallback(onColorAndSizeCallback: OnColorAndSizeCallback) {
        this.onColorAndSizeCallback = onColorAndSizeCallback
    }

    private fun handleColorRv() {
        colorRv.layoutManager = GridLayoutManager(context, 4)
        colorRv.addItemDecoration(GridSpaceItemDecoration(4, 12.toPx(), 20.toPx()))
        val colorAdapter = ColorAdapter()
        colorRv.adapter = colorAdapter
        val data = buildColorData()
        colorAdapter.setList(data.toMutableList())
        // toMutableList copies the list but not the TempData objects, so flipping isSelected in
        // data changes what the adapter shows after notifyDataSetChanged.
        colorAdapter.setOnItemClickListener { _, _, position ->
            curColorPosition = position
            curColor = data[position].color
            data.forEachIndexed { index, tempData ->
                tempData.isSelected = index == position
            }
            colorAdapter.notifyDataSetChanged()
            // Reports the size as an index from 0 to 3, not as a pixel value.
            onColorAndSizeCallback?.onColorAndSize(curColor, curSizePosition)
            dismiss()
        }
    }

    private fun handleSizeRv() {
        sizeRv.layoutManager = GridLayoutManager(context, 4)
        sizeRv.addItemDecoration(GridSpaceItemDecoration(4, 12.toPx(), 20.toPx()))
        val sizeAdapter = SizeAdapter()
        sizeRv.adapter = sizeAdapter
        val data = buildSizeData()
        sizeAdapter.setList(data.toMutableList())
        sizeAdapter.setOnItemClickListener { _, _, position ->
            curSizePosition = position
            data.forEachIndexed { index, tempData ->
                tempData.isSelected = index == position
            }
            sizeAdapter.notifyDataSetChanged()
            // A size tap reports curColor, which holds the last color tapped in this popup or the
            // one set by buildColorData.
            onColorAndSizeCallback?.onColorAndSize(curColor, curSizePosition)
            dismiss()
        }
    }

    private fun buildColorData(): List<TempData> {
        val list = arrayListOf(
            "#000000", "#50E3C2", "#FFFFFF", "#F8E71C", "#F5A623","#32C5FF","#4A90E2","#9013FE"
        )
        val data = arrayListOf<TempData>()
        // Sets curColor from the shared index as a side effect, so the first callback carries the
        // remembered color; an index outside 0..7 would throw here.
        curColor = list[curColorPosition]
        list.forEachIndexed { index, s ->
            data.add(TempData(s, index == curColorPosition))
        }
        return data
    }

    private fun buildSizeData(): List<TempData> {

        // Stroke sizes in pixels; curSizePosition picks the selected one, so an index of 1 selects
        // 8.toPx().
        val list =
            arrayListOf(6.toPx(), 8.toPx(), 12.toPx(), 16.toPx())
        val data = arrayListOf<TempData>()
        list.forEachIndexed { index, i ->
            data.add(TempData(i, index == curSizePosition))
        }
        return data
    }


    private class ColorAdapter :
        BaseQuickAdapter<TempData, BaseViewHolder>(R.layout.item_pen_color), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: TempData) {
            val ivColor = helper.getView<ImageView>(R.id.ivColor)
            // Color.parseColor throws on a malformed string; the selected swatch is then scaled to
            // 1.2 on both axes.
            ivColor.setBackgroundColor(Color.parseColor(item.color))
            if (item.isSelected) {
                helper.itemView.scaleX = 1.2f
                helper.itemView.scaleY = 1.2f
            } else {
                helper.itemView.scaleX = 1f
                helper.itemView.scaleY = 1f
            }
        }
    }

    private class SizeAdapter :
        BaseQuickAdapter<TempData, BaseViewHolder>(R.layout.item_pen_size), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: TempData) {
            val ivSize = helper.getView<ImageView>(R.id.ivSize)
            val layoutParams = ivSize.layoutParams
            // The dot's width and height equal the stroke size, so it previews the pen width;
            // selection shows through the item's selected state.
            layoutParams.width = item.size
            layoutParams.height = item.size
            ivSize.layoutParams = layoutParams
            helper.itemView.isSelected = item.isSelected
        }
    }


    /**
     * Holds either a color or a size; the constructor that is used leaves the other field at its
     * default.
     */
    private class TempData {
        constructor(color: String, isSelected: Boolean) {
            this.color = color
            this.isSelected = isSelected
        }

        constructor(size: Int, isSelected: Boolean) {
            this.size = size
            this.isSelected = isSelected
        }

        var color = "#000000"
        var size = 6.toPx()
        var isSelected = false
    }

    /**
     * Called on every tap in either grid, just before the popup dismisses.
     */
    interface OnColorAndSizeCallback {
        //返回 颜色及尺寸下标
        fun onColorAndSize(color: String, sizePosition: Int)
    }


}
