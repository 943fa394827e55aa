/*
 * Splits a RecyclerView's content into screen-sized pages and turns between them by scrolling, not
 * by dragging. Each page is stored as a PageInfo holding the last visible adapter position and the
 * offset to pass to scrollToPositionWithOffset. The list starts with a PageInfo(0, 0) entry for
 * the top. In normal mode that list works as a stack: nextPage pushes a page and previousPage pops
 * one. In sync mode pages are kept, nowPage indexes them, and loadEnd stops new pages being made.
 * The factory is made through generate, and build must run after recyclerView is set.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable

/**
 * RecyclerView Grid分页工厂
 */
class RecyclerGridPageFactory private constructor(var context: Context) {
    var recyclerView: RecyclerView? = null
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Always holds at least the PageInfo(0, 0) start entry, because resetPages restores it after
     * clearing.
     */
    private val pages = arrayListOf<PageInfo>(PageInfo(0, 0))
    /**
     * Index into pages, only moved in sync mode.
     */
    private var nowPage: Int = 0
    var onRecyclerPageListener: OnRecyclerPageListener? = null
    var onRecyclerPageSyncListener: OnRecyclerPageSyncListener? = null
    var syncPages: Boolean = false
    private var loadEnd: Boolean = false
    private fun addPage(lastItem: Int, offset: Int) {
        val pageInfo = PageInfo(lastItem, offset)
        // PageInfo compares both fields, so the same page produced twice is stored once.
        if (!pages.contains(pageInfo)) {
            pages.add(pageInfo)
        }
    }

    /**
     * Pixels of the previous screen's last row kept visible after a turn, so the pages overlap
     * slightly.
     */
    var supOffset = 20

    fun resetPages() {
        nowPage = 0
        moveToPosition(0, 0)
        loadEnd = false
        if (pages.size > 1) {
            pages.clear()
            pages.add(PageInfo(0, 0))
        }
    }

    fun nextPage() {
        val layoutManager = gridLayoutManager ?: return
        if (syncPages) {
            //同步模式
            if ((nowPage + 1 < pages.size - 1) or loadEnd) {
                // Only reached when loadEnd is set, so this detects that the last stored page is
                // already showing.
                if (nowPage < pages.size - 1) {
                    nowPage++
                    //缓存页面
                    val page = pages[nowPage]
                    //移动到下一页
                    moveToPosition(page.page, page.offset)
                } else {
                    //没有下一页了
                    onRecyclerPageListener?.onAlreadyBottom()
                }
            } else {
                //生成下一页
                loadPage(layoutManager)
            }
            onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
        } else {
            //普通模式
            loadPage(layoutManager)
        }
    }

    /**
     * 生成下一页切换
     */
    private fun loadPage(layoutManager: LinearLayoutManager) {
        //获取当前recyclerview最后一个可见item的位置
        val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
        //获取最后一个可见item的视图
        val lastVisibleItemPositionView =
            layoutManager.findViewByPosition(lastVisibleItemPosition) ?: return
        //获取当前item在屏幕上y轴的值
        val lastTop = lastVisibleItemPositionView.top
        //获取当前item底部的值
        val lastBottom = lastVisibleItemPositionView.bottom
        //获取recyclerview高度
        val recyclerViewHeight: Int = recyclerView?.height ?: 0
        //计算要偏移掉的值
        val offset = -(recyclerViewHeight - lastTop) + supOffset
        // Falls back to 1 when there is no adapter, so position 0 counts as the last item.
        val adapterSize = recyclerView?.adapter?.itemCount ?: 1
        // More content exists if the last visible item is not the adapter's final one, or if it is
        // but its bottom is cut off below the list.
        if ((lastVisibleItemPosition < adapterSize - 1) or (lastBottom > recyclerViewHeight)) {
            //当元素是最后一个元素时，判断该元素底部是否超出屏幕高度
            if (syncPages) nowPage++
            //addPage
            addPage(lastVisibleItemPosition, offset)
            //移动大指定位置
            moveToPosition(lastVisibleItemPosition, offset)
            //通知翻页
            onRecyclerPageListener?.pageTurning()
        } else {
            //加载结束，标志位，防止再次生成页面
            loadEnd = true
            //到达底部就直接移动到最后一个元素底部对齐，一般情况下不会触发该回调，如果调用该回调那么即是无法达到移动的高度
            moveToPosition(lastVisibleItemPosition, offset)
            onRecyclerPageListener?.onAlreadyBottom()
            onRecyclerPageSyncListener?.endTotal(pages.size)
        }
        // Checks again 200 ms later, after the scroll has been laid out, whether the adapter's
        // final item is now visible. Runs through a Handler on the calling thread's looper.
        Handler().postDelayed({
            //最后一个可见的item是列表的最后一项
            if (layoutManager.findLastVisibleItemPosition() == adapterSize - 1) {
                onRecyclerPageListener?.onAlreadyBottom()
            }
        }, 200)
    }

    fun previousPage() {
        gridLayoutManager ?: return
        if (syncPages) {
            //同步模式
            if (nowPage > 0) {
                nowPage--
                if (nowPage >= pages.size) {
                    nowPage = pages.lastIndex
                }
                //获取上一页信息
                val page = pages[nowPage]
                //移动到指定位置和y坐标
                moveToPosition(page.page, page.offset)
            } else {
                //到达顶部
                onRecyclerPageListener?.onAlreadyTop()
            }
            onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
        } else {
            //普通模式
            if (pages.size > 1) {
                //获取缓存状态的上一页
                val pageInfo = pages[pages.lastIndex - 1]
                moveToPosition(pageInfo.page, pageInfo.offset)
                pages.removeAt(pages.lastIndex)
                //如果已经没有上一页了，提示到达顶部
                if (pages.size == 1) {
                    onRecyclerPageListener?.onAlreadyTop()
                } else {
                    //提示翻页
                    onRecyclerPageListener?.pageTurning()
                }
            } else {
                //到达顶部
                onRecyclerPageListener?.onAlreadyTop()
            }
        }
    }

    fun moveToLast() {
        val page = pages[pages.lastIndex]
        moveToPosition(page.page, page.offset)
    }

    fun refresh() {
        resetPages()
        // After resetPages only the start entry remains, so this scrolls to position 0 with offset
        // 0 again.
        val page = pages[pages.lastIndex]
        moveToPosition(page.page, page.offset)
    }

    private fun moveToPosition(position: Int, offset: Int) {
        gridLayoutManager?.scrollToPositionWithOffset(position, offset)
    }

    private fun moveToy(y: Int) {
        recyclerView?.scrollBy(0, y)
    }

    data class PageInfo(var page: Int, var offset: Int) : Serializable {
        /**
         * Equal only when both page and offset match. addPage relies on this to skip duplicates.
         */
        override fun equals(other: Any?): Boolean {
            try {
                if (other == null) return false
                return if (other is PageInfo) {
                    page == other.page && (offset == other.offset)
                } else {
                    false
                }
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * Example: PageInfo(5, -130) hashes to 31 * 5 - 130 = 25.
         */
        override fun hashCode(): Int {
            var result = page
            result = 31 * result + offset
            return result
        }
    }

    interface OnRecyclerPageListener {
        fun pageTurning()
        fun onAlreadyBottom()
        fun onAlreadyTop()
    }

    interface OnRecyclerPageSyncListener {
        fun onPageCount(nowPage: Int, pageTotal: Int, loadEnd: Boolean)
        fun endTotal(pageTotal: Int)
    }

    /**
     * Throws NullPointerException if recyclerView was not set. A missing gridLayoutManager is
     * replaced by a 4-span default before it is attached.
     */
    fun build(): RecyclerGridPageFactory {
        val nowRecyclerView =
            recyclerView ?: throw NullPointerException("recyclerView is null")
        nowRecyclerView.isFocusableInTouchMode = false
        nowRecyclerView.isFocusable = false
        if (gridLayoutManager == null) {
            gridLayoutManager = RecyclerViewNoBugGridLayoutManager(context, 4)
        }
        nowRecyclerView.layoutManager = gridLayoutManager
        return this
    }

    private fun cannotScrollLinearLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(context) {
            /**
             * Returning false stops the user from dragging the list vertically.
             */
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    companion object {
        /**
         * Builds through the private constructor and applies body to it. Body must return the
         * factory, usually by ending with build().
         */
        fun generate(context: Context, body: RecyclerGridPageFactory.() -> RecyclerGridPageFactory): RecyclerGridPageFactory =
            RecyclerGridPageFactory(context).body()
    }
}
