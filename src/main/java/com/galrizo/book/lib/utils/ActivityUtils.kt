/*
 * Checks whether the most recent task's top activity is a given class, and enables or disables a
 * view with matching opacity.
 */
package com.galrizo.book.lib.utils

import android.app.ActivityManager
import android.content.Context
import android.view.View

object ActivityUtils {
    /**
     * 判断activity是否在栈顶
     */
    fun isActivityTop(cls: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name: String = manager.getRunningTasks(1)[0].topActivity?.className.toString()
        return name == cls.name
    }

    fun setViewEnable(clickBtn: View, enable: Boolean) {
        clickBtn.isEnabled = enable
        // A disabled view is drawn at 40% opacity, so it looks greyed out.
        clickBtn.alpha = if (enable) 1f else 0.4f
    }
}
