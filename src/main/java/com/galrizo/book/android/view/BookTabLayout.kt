/*
 * TabLayout that remembers the ViewPager it was linked to, so the tabs can be rebuilt and the page
 * set from one place.
 */
package com.galrizo.book.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Tab strip over a ViewPager, one tab per page title; the screens' layouts use it for their tab rows.
 */
class BookTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    var currentTab: Int
        get() = selectedTabPosition
        set(value) {
            // The pager moves first, then the tab is selected; an index with no tab selects
            // nothing.
            viewPager?.currentItem = value
            getTabAt(value)?.select()
        }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        setupWithViewPager(viewPager)
    }

    /** Rebuilds the tabs from the pager's adapter after its pages changed. */
    fun notifyDataSetChanged() {
        // Does nothing before setViewPager.
        viewPager?.let { setupWithViewPager(it) }
    }
}
