/*
 * Marks a list's visible rows as changed with a string payload, so the adapter can rebind them
 * partially.
 */
package com.galrizo.book.android.remark

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal object ScrollNotifier: Function3<RecyclerView,
        String,
        RecyclerView.Adapter<BaseViewHolder>?,
        Unit> {

    override fun invoke(
        list: RecyclerView,
        flag: String,
        adapter: RecyclerView.Adapter<BaseViewHolder>?
    ) {
        // The list must use a LinearLayoutManager, or this cast throws; if the first visible item
        // is 5 and there are 8 children, items 5 to 12 get the payload.
        val manager = list.layoutManager as LinearLayoutManager
        val firstVisiblePosition = manager.findFirstVisibleItemPosition()
        adapter?.notifyItemRangeChanged(
            firstVisiblePosition,
            list.childCount,
            flag
        )
    }

}
