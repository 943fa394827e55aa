/*
 * Builds a LinearLayoutManager whose vertical scrolling is turned off, so its RecyclerView never
 * scrolls vertically.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

fun cannotScrollLinearLayoutManager(context: Context):LinearLayoutManager{
    return object  :LinearLayoutManager(context){
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
}
