/*
 * Estimates how many pages a set of images will fill. A caller builds an instance through
 * generate, sets urlList, width, layoutHeight, compensationHeight and listener inside the block,
 * then calls budget. Each URL is resized to width and loaded through glideCache. Every callback
 * pushes one height into the shared heights list. When that list is as long as urlList, the page
 * count goes to listener.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.graphics.Bitmap

/**
 * 预算高度，以此计算文本所占用高度
 * 扣分项话，相应的高度由外部自己处理
 * 此类仅计算图片高度
 */
class BudgetHeightUtils private constructor(val context: Context) {
    interface BudgetHeightListener {
        /**
         * 预算额外页面的数量
         */
        fun onBudgetPageSize(size: Int)
    }

    var listener: BudgetHeightListener? = null

    companion object {
        /**
         * The constructor is private, so this is the only way to build one; the block runs on the
         * new instance and must call budget to get any result.
         */
        fun generate(context: Context, body: BudgetHeightUtils.() -> Unit){
            BudgetHeightUtils(context).body()
        }
    }

    /**
     * url列表
     */
    var urlList: List<String>? = null

    /**
     * 每页实际展示的高度
     */
    var layoutHeight: Int = 1080

    /**
     * 补偿高度
     */
    var compensationHeight: Int = 20

    private val heights = mutableListOf<Int>()

    /**
     * 根据此宽度, 处理 w,mfit
     */
    var width: Int = 857

    /**
     * 预测high
     */
    private fun budgetHeight() {
        if (urlList.isNullOrEmpty()) return
        var imageUrl: String
        urlList!!.forEach {
            imageUrl = CommonUtil.getImgRealUrl(it, width)
            context.glideCache(imageUrl, object : GlideCacheListener {
                override fun onCacheSuccess(bitmap: Bitmap) {
                    calculate(bitmap.height)
                }

                // A failed load counts as height 0, which incompleteDefect later replaces with the
                // tallest loaded height.
                override fun onCacheFailed() {
                    calculate(0)
                }
            })
        }
    }

    /**
     * 预测页面数量
     */
    private fun calculate(height: Int) {
        heights.add(height)
        if (urlList != null && heights.size >= urlList!!.size) {
            incompleteDefect()
        }
    }

    /**
     * 网络缺省的图片高度用最大高度补齐
     */
    private fun incompleteDefect() {
        // index holds the fill height for failed images: the largest height, or -1 when none
        // failed.
        val index = if (heights.contains(0)) {
            heights.maxOrNull() ?: 0
        } else -1
        if (index != -1) {
            for (i in 0 until heights.size) {
                if (heights[i] == 0) {
                    heights[i] = index
                }
            }
        }

        // Pages are the total height plus compensationHeight per image, divided by layoutHeight
        // and rounded down, plus one. For example, heights [500, 0, 700] become [500, 700, 700],
        // giving 1900 + 60 = 1960, and 1960 / 1080 = 1, so 2 pages.
        val pageSize = heights.reduce { acc, i -> acc + i }.run {
            //补偿高度
            val offsetHeight = compensationHeight()
            (this + offsetHeight) / layoutHeight + 1
        }
        listener?.onBudgetPageSize(pageSize)
    }

    /**
     * 补偿高度
     */
    private fun compensationHeight(): Int {
        return compensationHeight * heights.size
    }

    fun budget() {
        budgetHeight()
    }
}
