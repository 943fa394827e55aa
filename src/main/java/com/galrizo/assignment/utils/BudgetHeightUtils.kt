/*
 * Estimates a page count for a list of image URLs. Configure it through the generate DSL, then
 * call budget(). Each URL is loaded through glideCache at the requested width, and its height, or
 * 0 on failure, is collected. Once one height exists per URL, failures are filled with the largest
 * height, 20 per image is added, and the total is divided by layoutHeight.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.graphics.Bitmap

/**
 *
 * 根据宽度url计算 高度 从而计算页数
 *
 */
class BudgetHeightUtils private constructor(val context: Context) {

  var urlList:List<String>? = null

  var listener: BudgetHeightListener? = null

  /**布局高度*/
  var layoutHeight = 1080

  /**组件高度偏移值*/
  var compensationHeight =  20

  //bitmap 高度集合 [不可能有负值]
  private val heights = arrayListOf<Int>()

  /**
   * 图片请求的宽度*/
  var width:Int = 857

  private fun budgetHeight(){
    // With a null or empty list nothing is loaded and the listener is never called.
    urlList?.takeIf {
      it.isNotEmpty()
    }?.forEach {url->
      val realUrl = CommonUtil.getImgRealUrl(url, width)

      glideCache(context =context ,
        url = realUrl,
        listener = object : GlideCacheListener {
          override fun onCacheSuccess(bitmap: Bitmap) {
            calculate(bitmap.height)
          }
          override fun onCacheFailed() {
            calculate(0)
          }
        })
    }

  }

  //计算具体的页数
  private fun calculate(height: Int) {
    heights.add(height)

    urlList?.let {
      // Callbacks may arrive in any order. Heights are stored in completion order, which only
      // works because the later steps use the sum and the maximum.
      if(heights.size >= it.size){
        incompleteDefect()
      }
    }
  }

  //图片加载失败时高度为0，用最大高度补齐
  private fun incompleteDefect(){
    if(heights.contains(0)){
      // If every load failed, the maximum is 0 and the total is only the compensation.
      val heightMax = heights.maxOrNull() ?: 0
      for(index in 0 until heights.size){
        if(heights[index] == 0){
          heights[index] = heightMax
        }
      }
    }

    // 计算页数
    val totalSize = heights.reduce{ acc, i -> acc + i } + compensationHeight()
    // For example, heights [500, 0, 700] become [500, 700, 700], summing to 1900 plus 60, which is
    // 1960; 1960 / 1080 = 1, plus 1 gives 2 pages. The +1 adds a page even when the total is an
    // exact multiple.
    val pageSize = (totalSize / layoutHeight ) +1

    listener?.onBudgetPageSize(size =  pageSize)
  }

  //组件高度偏移
  private fun compensationHeight():Int{
    return heights.size * compensationHeight
  }

  interface BudgetHeightListener{
    fun onBudgetPageSize(size:Int)
  }

  companion object {
    /**
     * The instance is not returned, so the body must call budget() itself.
     */
    fun generate(context: Context, body: BudgetHeightUtils.() -> Unit) {
      val budget = BudgetHeightUtils(context = context)
      budget.body()
    }
  }

  fun budget(){
    budgetHeight()
  }
}
