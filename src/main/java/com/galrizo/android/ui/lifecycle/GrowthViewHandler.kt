/*
 * Turns a ViewModel's LiveData events into toasts, a loading dialog, a confirm dialog and Activity
 * finishes for one Activity. handler registers observers on the owner; each observer checks that
 * the Activity is still held and not finishing or destroyed, then calls the matching IBaseView
 * method. Those methods make the same check again. The loading dialog is reused across calls,
 * while the confirm dialog is rebuilt on every showAlert. destroy releases both dialogs and the
 * Activity, after which every UI call returns early.
 */
package com.galrizo.android.ui.lifecycle

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galrizo.android.growth_ui.CommLoadingDialog
import com.galrizo.android.growth_ui.CusToastUtil
import com.galrizo.android.growth_ui.SimpleConfirmDialog
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.IBaseView
import com.galrizo.base.module.ViewHandler

class GrowthViewHandler(context: Activity) : ViewHandler<BaseViewModel>, IBaseView {
    /**
     * Built once on the first visible showLoading and reused afterwards, so its cancel flags are
     * only those passed on that first call.
     */
    private var mBaseLoadingDialog: CommLoadingDialog? = null
    /**
     * Holds only the most recent dialog from showAlert; hideAlert and destroy can reach only that
     * one.
     */
    private var simpleConfirmDialog: SimpleConfirmDialog? = null
    /**
     * Nullable so destroy can drop the Activity; every method reads it into a local before
     * checking it.
     */
    private var context: Activity? = null

    init {
        this.context = context
    }

    /**
     * Observers follow the owner's lifecycle, so they stop once the owner is destroyed, even if
     * destroy was never called.
     */
    override fun handler(owner: LifecycleOwner, viewModel: BaseViewModel) {
        viewModel.messageLiveData.observe(owner, object : Observer<String> {
            override fun onChanged(message: String?) {
                val activity = context
                if (!message.isNullOrBlank() && activity != null && !activity.isFinishing && (!activity.isDestroyed)) {
                    showToast(message, null)
                }
            }
        })
        viewModel.message2LiveData.observe(owner, object : Observer<Pair<Boolean, String?>> {
            override fun onChanged(pair: Pair<Boolean, String?>?) {
                val activity = context
                if (pair != null && activity != null && !activity.isFinishing && (!activity.isDestroyed)) {
                    // A null text becomes an empty string, which showToast drops as blank, so
                    // Pair(true, null) shows nothing; the Boolean picks the result-style toast.
                    showToast(pair.second ?: "", pair.first)
                }
            }
        })
        viewModel.messageResIdLiveData.observe(owner, object : Observer<Int> {
            override fun onChanged(resId: Int?) {
                val activity = context
                if (activity != null && !activity.isFinishing && (!activity.isDestroyed)) {
                    showToast(activity.resources.getString(resId!!), null)
                }
            }
        })
        viewModel.loadingLiveData.observe(owner, object : Observer<Triple<Boolean, String?, Boolean>> {
            override fun onChanged(triple: Triple<Boolean, String?, Boolean>?) {
                val activity = context
                if (triple != null && activity != null && !activity.isFinishing
                    && (!activity.isDestroyed)
                ) {
                    // The Triple is read as (show or hide, text, cancelable); initLoading always
                    // passes false for touch-outside dismissal.
                    initLoading(triple.first, triple.second, triple.third)
                }
            }
        })
        viewModel.finishLiveData.observe(owner, object : Observer<Boolean> {
            override fun onChanged(shouldFinish: Boolean?) {
                val activity = context
                if (shouldFinish != null && activity != null && !activity.isFinishing && (!activity.isDestroyed)) {
                    // A false value does nothing; only true finishes the Activity.
                    if (shouldFinish) {
                        activity.finish()
                    }
                }
            }
        })
    }

    fun initLoading(show: Boolean, message: String?, cancelable: Boolean) {
        if (show) {
            // A null or empty message falls back to the fixed default text below.
            if (!message.isNullOrEmpty()) {
                showLoading(message, cancelable, false)
            } else {
                showLoading("加载中，请稍后", cancelable, false)
            }
        } else {
            dismissLoading()
        }
    }

    override fun showToast(msg: String, isSuccess: Boolean?) {
        val activity = context
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (msg.isNullOrBlank()) {
            return
        }
        // A null isSuccess means a plain toast; true or false selects the result toast with that
        // outcome.
        if (isSuccess == null) {
            CusToastUtil.showToast(activity, msg)
        } else {
            CusToastUtil.showResultToast(activity, msg, isSuccess)
        }
    }

    override fun showToast(resId: Int, isSuccess: Boolean?) {
        // If the Activity is gone, getResourceString gives an empty string, which the blank check
        // then drops.
        showToast(getResourceString(resId), isSuccess)
    }

    override fun showAlert(
        message: String, title: String?,
        negativeText: String?, positiveText: String?,
        canCancel: Boolean, canOutTouchDismiss: Boolean,
        callbackResult: IBaseView.CallbackResult?
    ) {
        val activity = context
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Any earlier dialog is not dismissed here; the field is simply overwritten with the new
        // one.
        simpleConfirmDialog = SimpleConfirmDialog(activity)
        simpleConfirmDialog?.run {
            setCancelable(canCancel)
            setCanceledOnTouchOutside(canOutTouchDismiss)
            // The dialog closes itself after either button, once a supplied callbackResult has
            // heard of it.
            setCallbackResult(object : SimpleConfirmDialog.CallbackResult {
                override fun onDetermine() {
                    callbackResult?.onPositiveCheck()
                    // When a callbackResult is given, this handler leaves the dialog open, so
                    // closing it then rests on other code such as hideAlert.
                    if (callbackResult == null) {
                        simpleConfirmDialog?.dismiss()
                    }
                }

                override fun onCancel() {
                    callbackResult?.onNegativeCheck()
                    if (callbackResult == null) {
                        simpleConfirmDialog?.dismiss()
                    }
                }
            })
            // Each null text leaves that part of the dialog as the dialog already has it.
            if (title != null) {
                simpleConfirmDialog?.setTitle(title)
            }
            if (negativeText != null) {
                simpleConfirmDialog?.setLeftText(negativeText)
            }
            if (positiveText != null) {
                simpleConfirmDialog?.setRightText(positiveText)
            }
            simpleConfirmDialog?.setContent(message)
            simpleConfirmDialog?.show()
        }
    }

    override fun hideAlert() {
        if (simpleConfirmDialog != null && simpleConfirmDialog?.isShowing == true) {
            simpleConfirmDialog?.dismiss()
        }
    }

    override fun showLoading(id: Int, cancelable: Boolean, cancelableOnTouchOutside: Boolean) {
        showLoading(getResourceString(id), cancelable, cancelableOnTouchOutside)
    }

    override fun showLoading(msg: String?, canCancel: Boolean, canOutTouchDismiss: Boolean) {
        val activity = context
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (msg.isNullOrBlank()) {
            return
        }
        // Example: showLoading("a", false, false) followed by showLoading("b", true, true) shows
        // "b" but stays non-cancelable, because the flags are only set in this branch.
        if (mBaseLoadingDialog == null) {
            mBaseLoadingDialog = CommLoadingDialog(activity)
            mBaseLoadingDialog?.run {
                create()
                setCancelable(canCancel)
                setCanceledOnTouchOutside(canOutTouchDismiss)
            }
        }
        // The text is refreshed on each call, so a dialog that is already showing just changes its
        // message.
        mBaseLoadingDialog?.setLoadingText(msg)
        mBaseLoadingDialog?.show()
    }

    override fun dismissLoading() {
        // The isShowing check keeps dismiss from being called on a dialog that is already hidden.
        if (mBaseLoadingDialog != null && mBaseLoadingDialog?.isShowing == true) {
            mBaseLoadingDialog?.dismiss()
        }
    }

    override fun finishView() {
        context?.finish()
    }

    override fun finishView(resultCode: Int?, intent: Intent?) {
        // With a null resultCode no result is set, and the intent is ignored as well.
        if (resultCode != null) {
            context?.setResult(resultCode, intent)
        }
        context?.finish()
    }

    override fun getResourceString(resId: Int): String {
        // Falls back to an empty string when the Activity has been released.
        return context?.resources?.getString(resId) ?: ""
    }

    override fun destroy() {
        simpleConfirmDialog?.dismiss()
        simpleConfirmDialog = null
        mBaseLoadingDialog?.dismiss()
        mBaseLoadingDialog = null
        hideAlert()
        // From here on, the observers and show methods return early, and both finishView overloads
        // do nothing.
        context = null
    }
}
