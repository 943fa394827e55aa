/*
 * Keeps at most one points popup open through this object: each showPop dismisses the previous
 * popup held in pop before creating and showing a new one.
 */
package com.galrizo.assignment.assignmentdetail

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View

/**
 * 积分弹框工具
 */
object IntegralPopWindowUtil {
    var pop: IntegralPopWindow? = null

    //销毁弹框
    fun release() {
        pop?.dismiss()
    }

    /**
     * 积分：加减分值
     */
    fun showPop(context: Activity, integra: Int, message: String, rootView: View? = null) {
        release()
        // A finishing or destroyed activity gets no popup, and pop still refers to the previous,
        // already dismissed window.
        if (context.isFinishing || context.isDestroyed) {
            Log.d("IntegralPopWindowUtil", "activity已经销毁")
            return
        }
        pop = IntegralPopWindow(context.applicationContext, integra, message)
        // Without a rootView, the popup is centred on the activity's decor view.
        pop?.showAtLocation(rootView ?: context.window.decorView, Gravity.CENTER, 0, 0)
    }
}
