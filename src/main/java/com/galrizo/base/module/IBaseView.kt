/*
 * Declares the view-side operations: toasts, a loading dialog, an alert dialog whose buttons
 * report through CallbackResult, and finishing the view.
 */
package com.galrizo.base.module

import android.content.Intent
import androidx.annotation.StringRes

interface IBaseView {
    // 显示Toast
    fun showToast(msg: String, isSuccess: Boolean? = null)
    fun showToast(@StringRes resId: Int, isSuccess: Boolean? = null)
    fun getResourceString(resId: Int): String

    // 显示Loading Dialog
    fun showLoading(msg: String? = null, canCancel: Boolean, canOutTouchDismiss: Boolean)

    /**
     * Differs from the String overload in that this one has no default, so all three arguments
     * must be passed.
     */
    fun showLoading(@StringRes id: Int, cancelable: Boolean, cancelableOnTouchOutside: Boolean)
    fun dismissLoading()

    // 显示确认提示框
    fun showAlert(
        message: String,
        title: String? = null,
        negativeText: String? = null,
        positiveText: String? = null,
        canCancel: Boolean = true,
        canOutTouchDismiss: Boolean = true,
        callbackResult: CallbackResult? = null
    )

    fun hideAlert()

    fun finishView()
    /**
     * Either argument may be null.
     */
    fun finishView(resultCode: Int?, intent: Intent?)
    /**
     * 确认取消回调
     */
    interface CallbackResult {
        /** 肯定的   */
        fun onPositiveCheck()

        /** 否定的  */
        fun onNegativeCheck()
    }
}
