/*
 * Turns a vertically scrolling RecyclerView into screen-sized pages that move only when called,
 * not by free scrolling. nextPage measures the last visible item, records a PageInfo (adapter
 * position plus pixel offset) in pages and jumps there with scrollToPositionWithOffset, while
 * previousPage returns to an earlier recorded entry. With syncPages off, pages works as a stack
 * that is popped on each step back; with it on, entries are kept and nowPage indexes them, so
 * later steps forward replay recorded positions. build must run after recyclerView is set, because
 * it supplies the layoutManager that every move needs.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable

/**
 * @description  recyclerview page管理工厂
 */
class RecyclerViewPageFactory private constructor(var context: Context) {

    private var nowPage = 0
    private var loadEnd = false
    /**
     * Index 0 is always PageInfo(0, 0), the top of the list, so pages.size - 1 counts the recorded
     * turns and pages[pages.size - 2] exists whenever size > 1.
     */
    private val pages = arrayListOf(PageInfo(0, 0))
    var layoutManager: LinearLayoutManager? = null

    /**
     * 需要控制的recyclerview
     */
    var recyclerView: RecyclerView? = null

    /**
     * recyclerview的offset的补正值
     */
    var supOffset = 0

    /**
     * 是否同步记录页面，开启后按当前页码在已记录的页面间前后翻页
     */
    var syncPages = false

    /**
     * recyclerview page滚动监听
     */
    var onRecyclerPageListener: OnRecyclerPageListener? = null

    /**
     * recyclerview page信息
     */
    var onRecyclerPageSyncListener: OnRecyclerPageSyncListener? = null

    /**
     * 重置页面信息
     */
    fun resetPages() {
        nowPage = 0
        moveToPosition(0, 0)
        loadEnd = false
        // The list is rebuilt only when turns were recorded; at size 1 its single entry is already
        // PageInfo(0, 0).
        if (pages.size > 1) {
            pages.clear()
            pages.add(PageInfo(0, 0))
        }
    }

    /**
     * 下一页
     */
    fun nextPage() {
        layoutManager?.let { move ->
            if (!syncPages) {
                loadPage(move)
            } else {
                // With syncPages on, a recorded page is replayed when more than one entry lies
                // ahead or the end was reached; e.g. with pages.size 4 and nowPage 1, 2 < 3 so it
                // moves to pages[2], but at nowPage 2 it measures a new page instead.
                if (nowPage + 1 < (pages.size - 1) || loadEnd) {
                    if (nowPage < (pages.size - 1)) {
                        pages[++nowPage].let {
                            moveToPosition(it.page, it.offset)
                        }
                    } else {
                        // Once loadEnd is set, stepping past the last recorded entry reports the
                        // bottom without moving.
                        onRecyclerPageListener?.onAlreadyBottom()
                    }
                } else {
                    loadPage(move)
                }
                onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
            }
        }
    }

    /**
     * 根据RecyclerView的高度确定当前屏幕中最后一个view处于屏幕中位置，下一屏不可以有，下一屏只能显示他的一部分
     */
    private fun loadPage(move: LinearLayoutManager) {
        //获取当前屏幕最后一个view的位置
        val lastItem = move.findLastVisibleItemPosition()
        val lastVisibleItemView = move.findViewByPosition(lastItem)
        if (lastVisibleItemView != null) {
            val height = recyclerView?.height ?: 0

            // itemBottom is the RecyclerView height below the last item's top (bottom minus
            // height), less supOffset; for height 1000 and an item spanning 900–1100, itemBottom
            // is 100, and offset -100 lifts its already-seen 100 px above the top so the next
            // screen starts with its hidden part.
            val itemBottom =
                (height - (lastVisibleItemView.bottom - lastVisibleItemView.height)) - supOffset

            // Without an adapter this falls back to 1, so itemCount - 1 is 0.
            val itemCount = recyclerView?.adapter?.itemCount ?: 1

            //已是最后一项且其底部未超出RecyclerView的高度时视为到底，否则继续翻页
            if (lastItem >= itemCount - 1 && lastVisibleItemView.bottom <= height) {
                // At the end no page is added; the view jumps once more, and loadEnd makes later
                // sync-mode nextPage calls stop measuring.
                loadEnd = true
                moveToPosition(lastItem, -itemBottom)
                onRecyclerPageListener?.onAlreadyBottom()
                onRecyclerPageSyncListener?.endTotal(pages.size)
            } else {
                if (syncPages) {
                    // nowPage is advanced before addPage, so it points at the entry about to be
                    // appended.
                    nowPage++
                }
                addPage(lastItem, -itemBottom)
                moveToPosition(lastItem, -itemBottom)
                onRecyclerPageListener?.pageTurning()
            }

            // This re-checks 200 ms after the jump, once layout has settled, and reports the
            // bottom if the final item is then visible; Handler() binds to the calling thread's
            // Looper, so the caller needs one.
            Handler().postDelayed({
                if (move.findLastVisibleItemPosition() == itemCount - 1) {
                    onRecyclerPageListener?.onAlreadyBottom()
                }
            }, 200)
        }
    }

    /**
     * 上一页
     */
    fun previousPage() {
        layoutManager?.let { _ ->
            if (!syncPages) {
                // Without sync, this moves to the entry below the top one and pops the top one, so
                // each step back discards a page that nextPage must measure again.
                if (pages.size > 1) {
                    pages[pages.size - 2].let {
                        moveToPosition(it.page, it.offset)
                        pages.removeAt(pages.size - 1)
                        if (pages.size == 1) {
                            onRecyclerPageListener?.onAlreadyTop()
                        } else {
                            onRecyclerPageListener?.pageTurning()
                        }
                    }
                } else {
                    onRecyclerPageListener?.onAlreadyTop()
                }
            } else {
                if (nowPage > 0) {
                    // This keeps nowPage within the recorded entries.
                    if (--nowPage >= pages.size) {
                        nowPage = pages.size - 1
                    }
                    pages[nowPage].let {
                        moveToPosition(it.page, it.offset)
                    }
                } else {
                    onRecyclerPageListener?.onAlreadyTop()
                }
                onRecyclerPageSyncListener?.onPageCount(nowPage, pages.size, loadEnd)
            }
        }
    }

    /**
     * Jumps to the newest recorded entry and leaves nowPage unchanged.
     */
    fun moveToLast() {
        pages[pages.size - 1].let {
            moveToPosition(it.page, it.offset)
        }
    }

    /**
     * 刷新页面
     */
    fun refresh() {
        resetPages()
        // After resetPages only PageInfo(0, 0) remains, so this scrolls to the top again.
        pages[pages.size - 1].let {
            moveToPosition(it.page, it.offset)
        }
    }


    /**
     * 加入新页
     */
    private fun addPage(lastItem: Int, offset: Int) {
        val page = PageInfo(lastItem, offset)
        // Data class equality compares page and offset, so an identical position is recorded only
        // once.
        if (!pages.contains(page)) {
            pages.add(page)
        }
    }

    /**
     * recyclerview滑动到指定行，第一行在顶行不收遮挡 使用offset偏移
     */
    private fun moveToPosition(n: Int, offset: Int) {
        layoutManager?.scrollToPositionWithOffset(n, offset)
    }

    /**
     * 滑动指定offset y轴
     */
    private fun moveToy(y: Int) {
        recyclerView?.scrollBy(0, y)
    }

    data class PageInfo(var page: Int, var offset: Int) : Serializable

    /**
     * 构建recyclerview
     */
    fun build(): RecyclerViewPageFactory {
        // Throws NullPointerException when recyclerView was not set; an existing layout manager of
        // another type fails the cast.
        recyclerView?.run {
            isFocusableInTouchMode = false
            isFocusable = false
            this@RecyclerViewPageFactory.layoutManager = this.layoutManager as LinearLayoutManager?
            if (this@RecyclerViewPageFactory.layoutManager == null) {
                // With no layout manager present, one is created and then assigned to the view, so
                // the factory and the view share the same instance.
                this@RecyclerViewPageFactory.layoutManager =
                    RecyclerViewNoBugLinearLayoutManager(this@RecyclerViewPageFactory.context)
            }
            this.layoutManager = this@RecyclerViewPageFactory.layoutManager
        } ?: throw  NullPointerException("recyclerView is null")
        return this
    }

    interface OnRecyclerPageSyncListener {
        fun onPageCount(nowPage: Int, pageTotal: Int, loadEnd: Boolean)
        fun endTotal(pageTotal: Int)
    }

    interface OnRecyclerPageListener {
        fun pageTurning()

        /**
         * 最底部
         */
        fun onAlreadyBottom()

        /**
         * 最顶部
         */
        fun onAlreadyTop()
    }

    /**
     * 不可滚动的线性布局管理器
     */
    private fun cannotScrollLinearLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    companion object {

        /**
         * body runs with the new factory as its receiver, usually setting recyclerView and
         * listeners and ending with build(); its return value is what generate returns.
         */
        fun generate(context: Context, body: RecyclerViewPageFactory.() -> RecyclerViewPageFactory): RecyclerViewPageFactory {
            return RecyclerViewPageFactory(context).let(body)
        }

    }
}
