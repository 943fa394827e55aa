/*
 * Pager adapter that shows a list of fragments with matching tab titles. setData replaces both
 * lists and notifies the pager.
 */
package com.galrizo.book.android.wrongtopic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 错题本
 * 答案 PagerAdapter
 */

class AnswerPagerAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {

    private val fragmentList = mutableListOf<Fragment>()
    private val nameList = mutableListOf<String>()

    fun setData(dataList: List<Fragment>, tabNameList: List<String>) {
        fragmentList.clear()
        fragmentList.addAll(dataList)
        nameList.clear()
        nameList.addAll(tabNameList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragmentList.size

    /**
     * nameList must be at least as long as fragmentList, or this throws for the last pages.
     */
    override fun getPageTitle(position: Int): CharSequence =
        nameList[position]

    override fun getItem(position: Int): Fragment = fragmentList[position]

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page after
     * notifyDataSetChanged, so fragments passed to setData replace the old ones.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
