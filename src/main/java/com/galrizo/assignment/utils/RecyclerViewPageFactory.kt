/*
 * Turns a vertical RecyclerView into page-by-page reading: each forward turn scrolls so that the
 * last partly visible item starts the next screen. Each scroll anchor (item position plus pixel
 * offset) is kept in pages, which starts with the top anchor (0, 0). loadPage measures a new
 * anchor from the current layout, while nextPage, previousPage and moveTo either measure or replay
 * recorded anchors. Every scroll goes through moveToPosition on the layout manager, so nothing
 * moves until build has set it. With syncPages on, nowPage indexes into pages; otherwise pages
 * behaves as a stack.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

/**
 * The constructor is private, so instances come only from generate.
 */
class RecyclerViewPageFactory private constructor(var context: Context) {
    companion object {
        /**
         * Runs body with the new factory as receiver and returns what body returns; build()
         * returns this, so it can end the block.
         */
        fun generate(
            context: Context,
            body: RecyclerViewPageFactory.() -> RecyclerViewPageFactory
        ): RecyclerViewPageFactory {
            return RecyclerViewPageFactory(context).body()
        }
    }

    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * When true, recorded anchors are replayed by index nowPage and page counts are reported; when
     * false, going forward always measures and going back pops the last anchor.
     */
    var syncPages = false
    /**
     * Set once loadPage finds the last adapter item fully on screen, and cleared only by
     * resetPages.
     */
    private var loadEnd = false

    /**
     * Recorded page anchors in reading order; index 0 is (0, 0), and none of these methods removes
     * that entry.
     */
    private var pages = arrayListOf<PageInfo>(PageInfo(0, 0))
    /**
     * Pixels of overlap between pages, added to the offset measured in loadPage.
     */
    var supOffset = 20
    /**
     * Index into pages of the anchor now shown; it is updated by sync-mode turns, moveTo and
     * resetPages.
     */
    var nowPage = 0

    /**
     * pageTurning fires after a measured forward turn or a non-sync back step; replaying a
     * recorded anchor in sync mode does not call it.
     */
    interface OnRecyclerPageListener {
        fun pageTurning()//翻页
        fun onAlreadyTop()
        fun onAlreadyBottom()
    }

    /**
     * Equality and hash use page and offset only; addPage relies on this to skip an anchor that is
     * already recorded.
     */
    data class PageInfo(var page: Int, var offset: Int) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (other == null) return false
            return if (other is PageInfo) {
                try {
                    this.page == other.page && this.offset == other.offset
                } catch (e: Exception) {
                    false
                }
            } else false
        }

        override fun hashCode(): Int {
            var result = page
            result = 31 * result + offset
            return result
        }
    }

    /**
     * onPageCount gets the current index, the anchor count and loadEnd after each sync turn;
     * endTotal gets the anchor count when the end is reached.
     */
    interface OnRecyclerPageSyncListener {
        fun onPageCount(nowPage: Int, pageTotal: Int, loadEnd: Boolean)
        fun endTotal(pageTotal: Int)
    }

    var onRecyclerPageListener: OnRecyclerPageListener? = null
    var onRecyclerPageSyncListener: OnRecyclerPageSyncListener? = null

    /**
     * 移动到指定页
     */
    fun moveTo(page: Int, offset: Int) {
        // Drops every recorded anchor at or after item `page` except the top one, and records
        // this position as the current page, so forward turns from here are measured again.
        val list = mutableListOf<PageInfo>()
        for (i in pages.drop(1)) {
            if (i.page >= page) {
                list.add(i)
            }
        }
        for (i in list) {
            pages.remove(i)
        }
        addPage(page, offset)
        nowPage = pages.lastIndex
        moveToPosition(page, offset)
    }

    /**
     * 重置
     */
    fun resetPages() {
        nowPage = 0
        moveToPosition(0, 0)
        loadEnd = false
        // The list is rebuilt only when anchors beyond the top exist, because a single entry is
        // already (0, 0).
        if (pages.size > 1) {
            pages.clear()
            pages.add(PageInfo(0, 0))
        }
    }

    /**
     * 下一页
     */
    fun nextPage() {
        layoutManager?.let {
            if (syncPages) {
                //下一页
                val nextNowPage = nowPage + 1
                when {
                    // Example: with three anchors and nowPage 1, the next index 2 is the last
                    // anchor, so a fresh measurement is taken; with nowPage 0, recorded anchor 1
                    // is replayed instead.
                    nextNowPage >= pages.size - 1 && !loadEnd -> loadPage(it)
                    nowPage < pages.size - 1 -> {
                        nowPage = nextNowPage
                        val page = pages[nowPage]
                        moveToPosition(page.page, page.offset)
                    }
                    else -> {
                        onRecyclerPageListener?.onAlreadyBottom()
                    }
                }
                // Runs after every branch; when loadPage turned the page, nowPage has already been
                // incremented there.
                onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
            } else {
                loadPage(it)
            }
        }
    }

    /**
     * Finds the last visible item; if no view is laid out for it, nothing happens.
     */
    private fun loadPage(it: LinearLayoutManager) {
        val lastVisibleView = it.findLastVisibleItemPosition()
        val view = it.findViewByPosition(lastVisibleView)
        if (view != null) {
            val recyclerViewHeight = recyclerView?.height ?: 0
            // Example: height 1000 and item top 800 give -(200) + 20 = -180, so the item's top
            // moves 180 px above the screen and the 20 px last seen at the bottom reappear at the
            // top.
            val lastOffset: Int = -(recyclerViewHeight - view.top) + supOffset
            // The end is reached when this is the last adapter item and its bottom fits on screen;
            // without an adapter the count defaults to 1, so any visible item counts as last.
            if (lastVisibleView >= ((recyclerView?.adapter?.itemCount ?: 1) - 1) && view.bottom <= recyclerViewHeight) {
                loadEnd = true
                moveToPosition(lastVisibleView, lastOffset)
                onRecyclerPageListener?.onAlreadyBottom()
                onRecyclerPageSyncListener?.endTotal(pages.size)
            } else {
                // nowPage advances even when addPage skips a duplicate anchor.
                if (syncPages) nowPage++
                addPage(lastVisibleView, lastOffset)//当前页
                moveToPosition(lastVisibleView, lastOffset)
                onRecyclerPageListener?.pageTurning()
            }
        }
    }

    /**
     * 上一页
     */
    fun previousPage() {
        layoutManager?.let {
            if (syncPages) {
                when {
                    nowPage > 0 -> {
                        nowPage--
                        if (nowPage >= pages.size) {
                            nowPage = pages.lastIndex
                        }
                        val pageInfo = pages[nowPage]
                        moveToPosition(pageInfo.page, pageInfo.offset)
                    }
                    else -> onRecyclerPageListener?.onAlreadyTop()
                }
                onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
            } else {
                // In this mode the last anchor is the page on screen, so the one before it is
                // shown and the last is popped; the top anchor is never popped.
                if (pages.size > 1) {
                    val page = pages[pages.lastIndex - 1]
                    moveToPosition(page.page, page.offset)
                    pages.removeAt(pages.lastIndex)

                    onRecyclerPageListener?.pageTurning()
                } else {
                    onRecyclerPageListener?.onAlreadyTop()
                }
            }
        }
    }

    /**
     * 定位到最后记录的页
     */
    fun moveToLast() {
        // Shows the most recently recorded anchor, which is (0, 0) when nothing has been measured.
        val page = pages[pages.lastIndex]
        moveToPosition(page.page, page.offset)
    }

    /**
     * 刷新
     */
    fun refresh() {
        resetPages()

        // After the reset the last anchor is (0, 0), so this scrolls to the top.
        val page = pages[pages.lastIndex]
        moveToPosition(page.page, page.offset)
    }

    /**
     * Appends only when no equal anchor is recorded, so pages holds no duplicates.
     */
    private fun addPage(lastItem: Int, offset: Int) {
        val p = PageInfo(lastItem, offset)
        if (pages.contains(p).not()) pages.add(p)
    }

    /**
     * 移动到指定位置
     */
    private fun moveToPosition(position: Int, offset: Int) {
        layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    private fun moveToy(y: Int) {
        recyclerView?.scrollBy(0, y)
    }

    fun build(layoutManagerParam: LinearLayoutManager? = null): RecyclerViewPageFactory {
        // recyclerView must be set inside the generate block before build, otherwise this throws.
        recyclerView ?: throw NullPointerException("recyclerView is null")
        recyclerView?.isFocusableInTouchMode = false
        recyclerView?.isFocusable = false
        // A layoutManager that is already assigned wins over the argument; with neither, a default
        // vertical LinearLayoutManager is created.
        if (layoutManager == null) {
            layoutManager = (layoutManagerParam ?: LinearLayoutManager(context))
        }
        recyclerView?.layoutManager = layoutManager
        return this
    }

    private fun cannotScrollLinearLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(context) {

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }
}
