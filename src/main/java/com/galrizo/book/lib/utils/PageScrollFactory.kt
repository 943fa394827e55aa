/*
 * Pages a RecyclerView in screen-sized steps by scrolling items to computed offsets instead of
 * letting the user scroll freely. loadPage measures the last visible item, records a (position,
 * offset) PageInfo in pages and scrolls there. nextPage and previousPage either measure new pages
 * or replay recorded ones. With syncPages set, nowPage indexes into pages and the sync listener
 * gets page counts. Otherwise pages behaves as a stack that grows on next and pops on previous.
 * generate runs a configuration block, and build must run after recyclerView is assigned so that
 * the layout manager gets attached.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable

class PageScrollFactory private constructor(context: Context) {

    var context: Context = context

    var onRecyclerPageListener: OnRecyclerPageListener? = null

    var onRecyclerPageSyncListener: OnRecyclerPageSyncListener? = null

    var recyclerView: RecyclerView? = null

    /**
     * 是否需要同步页码
     */
    var syncPages = false

    /**
     * 翻页回滚高度
     */
    var supOffset: Int = 20

    /**
     * Index 0 always holds (0, 0), the top of the list, so previous-page logic has a first page to
     * return to.
     */
    private var pages: ArrayList<PageInfo> = (arrayListOf(PageInfo(0, 0)))

    /**
     * 布局管理器
     */
    var layoutManager: LinearLayoutManager? = null

    /**
     * 加载到最后一个
     */
    private var loadEnd = false

    /**
     * 当前页码
     */
    private var nowPage = 0

    /**
     * 重置页码
     */
    fun resetPages() {
        nowPage = 0

        moveToPosition(0, 0)
        loadEnd = false
        // Clearing and re-adding keeps the (0, 0) entry as the only element after a reset.
        if (pages.size > 1) {
            pages.clear()
            pages.add(PageInfo(0, 0))
        }
    }

    fun nextPage() {
        layoutManager?.run {
            if (syncPages) {
                // Replays a recorded page only when it is not the last one, unless the end is
                // known. With three pages and nowPage 0, index 1 is replayed. At nowPage 1, index
                // 2 is measured again through loadPage.
                if (nowPage + 1 < pages.size - 1 || loadEnd) {
                    // Once loadEnd is set, stepping past the last recorded index only reports the
                    // bottom.
                    if (nowPage < pages.size - 1) {
                        nowPage += 1
                        val (page, offset) = pages[nowPage]
                        moveToPosition(page, offset)
                    } else {
                        onRecyclerPageListener?.onAlreadyBottom()
                    }
                } else {
                    // In sync mode loadPage advances nowPage itself when it finds a new page.
                    this@PageScrollFactory.loadPage(this)
                }
                onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
            } else {
                this@PageScrollFactory.loadPage(this)
            }
        }
    }

    /**
     * 滑动到某页,页码从0开始
     */
    fun scrollToPage(page: Int) {
        if (page > this.nowPage) {
            // Moves one page per call. Each step may measure a new page. In sync mode the next
            // step waits for the layout of the previous move.
            if (syncPages) {
                val before = nowPage
                nextPage()
                // Continues only if this step actually advanced and the target is still ahead.
                // Reaching the bottom leaves nowPage unchanged and ends the chain.
                if (nowPage in (before + 1) until page) {
                    recyclerView?.post { scrollToPage(page) }
                }
            } else {
                // In this mode neither nextPage nor previousPage changes nowPage, so the loop
                // count is measured from a nowPage that stays at its last value.
                repeat(page - nowPage) {
                    nextPage()
                }
            }
        } else if (page < this.nowPage) {
            repeat(this.nowPage - page) {
                previousPage()
            }
        }
    }

    private fun loadPage(layoutManager: LinearLayoutManager) {
        val lastCompletelyVisibleItem = layoutManager.findLastVisibleItemPosition()
        val lastItem = layoutManager.findViewByPosition(lastCompletelyVisibleItem)
        lastItem?.run {
            val offsetY = recyclerView?.height ?: 0
            // Places the last visible item's top above the viewport so that supOffset pixels of
            // the old page stay visible. With height 1000, top 850 and supOffset 20, the offset is
            // -130.
            val offset = -(offsetY - top) + supOffset
            val itemCount =
                recyclerView?.adapter?.itemCount ?: 1
            // A new page exists if items follow the last visible one or if that item runs past the
            // bottom edge. Otherwise the end of the content has been reached.
            if (lastCompletelyVisibleItem < itemCount - 1 || lastItem.bottom > offsetY) {
                if (syncPages) {
                    nowPage += 1
                }
                // addPage skips an entry equal by page and offset, so measuring the same page
                // again does not grow the list.
                addPage(lastCompletelyVisibleItem, offset)
                moveToPosition(lastCompletelyVisibleItem, offset)
                onRecyclerPageListener?.pageTurning()
            } else {
                loadEnd = true
                moveToPosition(lastCompletelyVisibleItem, offset)
                onRecyclerPageListener?.onAlreadyBottom()
                onRecyclerPageSyncListener?.endTotal(pages.size)
            }
        }
    }

    /**
     * 上一页
     */
    fun previousPage() {
        layoutManager?.run {
            if (syncPages) {
                if (this@PageScrollFactory.nowPage > 0) {
                    nowPage -= 1
                    // Keeps nowPage within the recorded pages if it had run past their count.
                    if (nowPage >= pages.size) {
                        nowPage = pages.lastIndex
                    }
                    pages[nowPage].run {
                        moveToPosition(page, offset)
                    }
                } else {
                    onRecyclerPageListener?.onAlreadyTop()
                }
                onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
            } else {
                if (pages.size > 1) {
                    // Scrolls to the entry below the top of the stack, then pops the top, so pages
                    // always ends with the page now shown.
                    pages[pages.lastIndex - 1].run {
                        moveToPosition(page, offset)
                    }
                    pages.removeAt(pages.lastIndex)
                    onRecyclerPageListener?.pageTurning()
                } else {
                    onRecyclerPageListener?.onAlreadyTop()
                }
            }
        }
    }

    /**
     * 移动到最新阅读页面
     */
    fun moveToLast() {
        pages[pages.lastIndex].run { moveToPosition(page, offset) }
    }

    /**
     * 重置并移动到最后一页
     */
    fun refresh() {
        resetPages()
        // After resetPages only (0, 0) remains, so this scrolls back to the top of the list.
        pages[pages.lastIndex].run { moveToPosition(page, offset) }
    }

    /**
     * 添加页码
     */
    private fun addPage(lastItem: Int, offset: Int) {
        val pageInfo = PageInfo(lastItem, offset)
        if (!pages.contains(pageInfo)) {
            pages.add(pageInfo)
        }
    }

    /**
     * 移动到item
     */
    private fun moveToPosition(position: Int, offset: Int) {
        layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    /**
     * 移动到指定y坐标
     */
    private fun moveToy(y: Int) {
        recyclerView?.scrollBy(0, y)
    }

    fun build(): PageScrollFactory {
        // recyclerView must be assigned before build. A LinearLayoutManager is created only when
        // none was supplied.
        if (recyclerView == null) throw NullPointerException("recyclerView is null")
        recyclerView?.isFocusableInTouchMode = false
        recyclerView?.isFocusable = false
        if (layoutManager == null)
            layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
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

    companion object {

        /**
         * body runs with the new factory as receiver and must return it, usually by ending with
         * build().
         */
        fun generate(
            context: Context,
            body: PageScrollFactory.() -> PageScrollFactory
        ): PageScrollFactory {

            val pageScrollFactory = PageScrollFactory(context)

            return pageScrollFactory.body()

        }

    }

    data class PageInfo(var page: Int, var offset: Int) : Serializable {

        /**
         * Equality on page and offset is what lets addPage detect duplicates.
         */
        override fun equals(other: Any?): Boolean {
            return try {
                other is PageInfo && page == other.page && offset == other.offset
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Combines the same two fields as equals, so equal entries hash alike.
         */
        override fun hashCode(): Int {
            var result = page
            result = 31 * result + offset
            return result
        }
    }

    interface OnRecyclerPageListener {
        fun onAlreadyTop()
        fun onAlreadyBottom()
        fun pageTurning()
    }

    interface OnRecyclerPageSyncListener {
        fun onPageCount(nowPage: Int, pageTotal: Int, loadEnd: Boolean)
        fun endTotal(pageTotal: Int)
    }
}
