/*
 * Shows one fragment at a time in an activity container and handles back navigation.
 * switchFragment must run before back, since it stores the FragmentManager that back dereferences
 * with !!; each switch opens a fresh transaction and records the fragment as current.
 */
package com.galrizo.book.lib.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragmentHelper {

    private var fragmentManager: FragmentManager? = null

    /**
     * 设置 FragmentManager对象
     * @param fragmentManager
     */
    private fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * 获得当前显示的fragment
     * @return
     */
    var currentFragment: Fragment? = null
        private set

    /**
     * FragmentTransaction对象
     */
    var fragmentTransaction: FragmentTransaction? = null

    private fun initFragmentTransaction() {
        fragmentTransaction = fragmentManager!!.beginTransaction()
    }

    /**
     * 返回上个视图
     * @param activity
     */
    fun back(activity: AppCompatActivity) {
        // With one or no back-stack entries, the whole task is sent to the background instead of
        // popping.
        if (fragmentManager!!.backStackEntryCount <= 1) {
            activity.moveTaskToBack(true)
        } else {
            fragmentManager!!.popBackStack()
        }
    }

    /**
     * 替换fragment
     * @param fragment
     */
    fun switchFragment(fragment: Fragment, activity: AppCompatActivity, containerView: Int) {
        this.setFragmentManager(activity.supportFragmentManager)
        this.initFragmentTransaction()
        fragmentManager!!.findFragmentById(containerView)

        // commitAllowingStateLoss permits the replace after state is saved, though the change may
        // then be lost; the commit runs later, so currentFragment is set before the fragment
        // attaches.
        fragmentTransaction!!.replace(containerView, fragment).commitAllowingStateLoss()
        this.currentFragment = fragment
    }
}
