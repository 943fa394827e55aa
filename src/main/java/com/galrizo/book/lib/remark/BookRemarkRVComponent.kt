/*
 * A component that builds its two RecyclerViews separately, and getRv returns them together as a
 * Pair.
 */
package com.galrizo.book.lib.remark

import androidx.recyclerview.widget.RecyclerView

interface BookRemarkRVComponent : BookRemarkComponent {
    fun getRv(): Pair<RecyclerView, RecyclerView>

    fun buildLeftRv(): RecyclerView

    fun buildRightRv(): RecyclerView
}
