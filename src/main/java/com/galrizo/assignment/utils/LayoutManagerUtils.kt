/*
 * Creates a LinearLayoutManager whose canScrollVertically always returns false, so the list never
 * scrolls vertically itself.
 */
package com.galrizo.assignment.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

fun cannotScrollLinearLayoutManager(context: Context): LinearLayoutManager = object :
    LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
