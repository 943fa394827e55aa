/*
 * Binds a BaseViewModel's LiveData streams to an Activity's UI, turning posted messages into
 * toasts, loading-state triples into a reusable loading dialog, and a finish flag into closing the
 * Activity. Observers only exist after handler is called with a LifecycleOwner. Each observer and
 * each UI method first checks that the held Activity is present, not finishing and not destroyed.
 * Both dialogs are kept in fields so later hide and dismiss calls reach the same instance. destroy
 * drops them and the Activity reference, after which the show and finish methods have no effect.
 */
package com.galrizo.lifecycleui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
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
     * Nullable so destroy can release the Activity; methods copy it into a local so the liveness
     * checks and the later use see the same value.
     */
    private var context: Activity? = context
    private var mBaseLoadingDialog: CommLoadingDialog? = null
    private var simpleConfirmDialog: SimpleConfirmDialog? = null


    /**
     * The observers follow the owner's lifecycle, so updates arrive only while it is active and
     * stop once it is destroyed.
     */
    override fun handler(owner: LifecycleOwner, viewModel: BaseViewModel) {


        viewModel.messageLiveData.observe(owner, object : Observer<String> {
            override fun onChanged(message: String?) {
                val activity = context
                if (message.isNullOrBlank() || activity == null || activity.isFinishing || activity.isDestroyed)
                    return
                showToast(message, null)
            }
        })

        // The Boolean chooses the result-style toast for success or failure, and the String is its
        // text.
        viewModel.message2LiveData.observe(owner, object : Observer<Pair<Boolean, String>> {
            override fun onChanged(stringPair: Pair<Boolean, String>?) {

                val activity = context
                if (stringPair == null || activity == null || activity.isFinishing || activity.isDestroyed)
                    return
                showToast(stringPair.second, stringPair.first)
            }
        })

        viewModel.messageResIdLiveData.observe(owner, object : Observer<Int> {
            override fun onChanged(resId: Int?) {

                val activity = context
                if (activity == null || activity.isFinishing || activity.isDestroyed)
                    return
                showToast(activity.resources.getString(resId as Int), null)
            }
        })

        // The Triple is read as (show, text, cancelable): (true, "", false) shows the default text
        // without cancel, while (false, any, any) dismisses the dialog.
        viewModel.loadingLiveData.observe(owner, object : Observer<Triple<Boolean, String, Boolean>> {
            override fun onChanged(triple: Triple<Boolean, String, Boolean>?) {

                val activity = context
                if (triple == null || activity == null || activity.isFinishing || activity.isDestroyed)
                    return
                initLoading(triple.first, triple.second, triple.third)
            }
        })

        viewModel.finishLiveData.observe(owner, object : Observer<Boolean> {
            override fun onChanged(shouldFinish: Boolean?) {

                val activity = context
                if (shouldFinish == null || activity == null || activity.isFinishing || activity.isDestroyed)
                    return
                // A false value is simply ignored and never reverses anything.
                if (shouldFinish)
                    activity.finish()
            }
        })
    }

    fun initLoading(show: Boolean, message: String?, cancelable: Boolean) {

        if (!show) {
            dismissLoading()
            return
        }

        // Only a null or empty message gets the default text; a message of spaces passes this
        // check and is then dropped by showLoading's blank check, so no dialog appears.
        if (!TextUtils.isEmpty(message)) {
            showLoading(message, cancelable, false)
        } else {
            showLoading("加载中，请稍后", cancelable, false)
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
        // A null flag selects the plain toast, and true or false selects the result toast.
        if (isSuccess == null) {
            CusToastUtil.showToast(activity, msg)
        } else {
            CusToastUtil.showResultToast(activity, msg, isSuccess)
        }
    }

    override fun showToast(resId: Int, isSuccess: Boolean?) {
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

        // Each call builds a new dialog and the field keeps only the latest, so hideAlert reaches
        // only the most recent one.
        simpleConfirmDialog = SimpleConfirmDialog(activity)
        simpleConfirmDialog?.run {
            setCancelable(canCancel)
            setCanceledOnTouchOutside(canOutTouchDismiss)
            // The dialog closes itself after either button, once a supplied callback has heard
            // of it.
            setCallbackResult(object : SimpleConfirmDialog.CallbackResult {
                // The dialog dismisses itself only when no callback was supplied; with a callback,
                // the dialog stays open and the callback must close it, for example through
                // hideAlert.
                override fun onDetermine() {
                    callbackResult?.onPositiveCheck()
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
            title?.let { setTitle(it) }
            negativeText?.let { setLeftText(it) }
            positiveText?.let { setRightText(it) }
            setContent(message)
            show()
        }
    }

    override fun hideAlert() {
        if (simpleConfirmDialog != null && simpleConfirmDialog?.isShowing!!) {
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
        // The dialog is built once per handler, so the cancel settings of the first call stay in
        // force; later calls only replace the text and show it again.
        if (mBaseLoadingDialog == null) {
            mBaseLoadingDialog = CommLoadingDialog(activity)
            mBaseLoadingDialog?.run {
                create()
                setCancelable(canCancel)
                setCanceledOnTouchOutside(canOutTouchDismiss)
            }
        }
        mBaseLoadingDialog?.run {
            setLoadingText(msg)
            show()
        }
    }

    override fun dismissLoading() {
        if (mBaseLoadingDialog != null && mBaseLoadingDialog?.isShowing!!) {
            mBaseLoadingDialog?.dismiss()
        }
    }

    override fun finishView() {
        context?.finish()
    }

    override fun finishView(resultCode: Int?, intent: Intent?) {
        // A null resultCode skips setResult entirely, so the intent is not delivered either.
        resultCode?.let {
            context?.setResult(it, intent)
        }
        context?.finish()
    }

    override fun getResourceString(resId: Int): String {
        // Returns "" once the Activity is released; showToast and showLoading then reject this
        // blank text and show nothing.
        return context?.resources?.getString(resId) ?: ""
    }

    /**
     * Nulling context afterwards makes every show method return early and turns finishView into a
     * no-op.
     */
    override fun destroy() {
        simpleConfirmDialog?.dismiss()
        simpleConfirmDialog = null
        mBaseLoadingDialog?.dismiss()
        mBaseLoadingDialog = null
        hideAlert()
        context = null
    }
}
