/*
 * Feeds a tabbed pager from two parallel lists: setData replaces the fragments and their tab
 * titles together, then tells the pager to refresh, and each page index reads the fragment and the
 * title at the same position.
 */
package com.galrizo.book.android.classrecord.fragment.picshow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class RecordPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragmentList = mutableListOf<Fragment>()
    private val nameList = mutableListOf<String>()

    /**
     * Both lists are cleared and refilled in one call, so tab titles line up with fragments only
     * if tabNameList has at least as many entries as dataList; the page count comes from the
     * fragments alone.
     */
    fun setData(dataList: List<Fragment>, tabNameList: List<String>) {
        this.fragmentList.clear()
        this.fragmentList.addAll(dataList)
        this.nameList.clear()
        this.nameList.addAll(tabNameList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A title list shorter than the fragment list throws here for the extra positions.
        return nameList[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
}
