/*
 * GridLayoutManager whose layout pass catches IndexOutOfBoundsException and prints its trace
 * instead of crashing.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid twin of RecyclerViewNoBugLinearLayoutManager.
 */
class RecyclerViewNoBugGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
