/*
 * LinearLayoutManager variant that keeps a failed layout pass from crashing the app. Through
 * JvmOverloads, Java callers may pass only a context, which gives a vertical layout that is not
 * reversed.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Swallows the IndexOutOfBoundsException RecyclerView throws when data changes during layout.
 */
class RecyclerViewNoBugLinearLayoutManager @JvmOverloads constructor(
    context: Context?, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The exception is only printed and the pass is abandoned. Other exceptions still
            // propagate.
            e.printStackTrace()
        }
    }
}
