/*
 * Supplies the adapter library with its load-more footer. The root row is inflated from
 * brvah_quick_view_load_more, and each state view is looked up by id inside it.
 */
package com.galrizo.book.lib.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.scholl_book_library.R

/**
 * Load-more row of the book lists, on the adapter library's own row layout.
 */
class CusLoadMoreView : BaseLoadMoreView() {
    /**
     * Inflated with attachToRoot set to false, because the adapter adds the row to the parent
     * itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.brvah_quick_view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_end_view)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
