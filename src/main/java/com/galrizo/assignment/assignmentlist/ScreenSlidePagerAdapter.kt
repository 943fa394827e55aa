/*
 * Feeds a ViewPager with a replaceable list of AssignmentBaseFragment pages. setNewData swaps the
 * whole list and notifies the pager. getCount and getItem read that same list.
 */
package com.galrizo.assignment.assignmentlist

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 页面管理适配器
 */
class ScreenSlidePagerAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {

    /**
     * 碎片数据列表
     */
    private val dataList: MutableList<AssignmentBaseFragment<*>> = ArrayList()

    /**
     * 存储设置最新的页面数据
     */
    fun setNewData(dataList: List<AssignmentBaseFragment<*>>) {
        // The list is cleared and refilled in place rather than reassigned, because getPageList
        // hands out this same instance.
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * 获取所有页面
     * @return 页面列表
     */
    fun getPageList(): List<AssignmentBaseFragment<*>> {
        // Returns the backing list, not a copy, so its contents change after a later setNewData.
        return dataList
    }

    /**
     * 获取所有页面的标题
     */
    fun getPageTitleList(): List<String> {
        return dataList.map {
            it.getPageTitle()
        }
    }

    /**
     * 获取页面碎片的数量
     * @return 碎片数量
     */
    override fun getCount(): Int = dataList.size

    /**
     * position must be in 0 until getCount(), otherwise the list lookup throws.
     */
    override fun getItem(position: Int): AssignmentBaseFragment<*> {
        return dataList[position]
    }

}
