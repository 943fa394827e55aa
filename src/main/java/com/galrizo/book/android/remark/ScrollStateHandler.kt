/*
 * Turns scroll-state changes into one start notice and one stop notice per scroll, and returns the
 * flag that the caller must store and pass back on the next call.
 */
package com.galrizo.book.android.remark

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter

internal object ScrollStateHandler: Function4<
        RecyclerView,
        Int,
        Boolean,
        RecyclerView.Adapter<BaseViewHolder>?, Boolean> {

    override fun invoke(
        list: RecyclerView,
        state: Int,
        isStartRunning: Boolean,
        adapter: RecyclerView.Adapter<BaseViewHolder>?
    ): Boolean {
        // For dragging, then settling, then idle: dragging sends start, settling sends nothing,
        // and idle sends stop and resets the flag.
        return if (state == RecyclerView.SCROLL_STATE_IDLE) {
            ScrollNotifier.invoke(list, BaseBookRightAdapter.SCROLL_STOP, adapter)
            false
        } else if (!isStartRunning) {
            ScrollNotifier.invoke(list, BaseBookRightAdapter.SCROLL_START, adapter)
            true
        } else {
            true
        }
    }
}
