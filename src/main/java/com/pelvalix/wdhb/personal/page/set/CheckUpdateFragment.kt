/*
 * Checks the server for a newer app build and drives the update dialog through download and
 * install. A button click, or a CheckUpdateBean passed in the arguments, leads to showDialog.
 * Confirming the dialog starts a download in CheckUpdateVM. The view model's progress and
 * downloadStatus LiveData then update the dialog or trigger installApk. The dialog reference and
 * the pending request's Disposable are shared between these callbacks.
 */
package com.pelvalix.wdhb.personal.page.set

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSON
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.lib_common.bean.CheckUpdateBean
import com.pelvalix.lib_common.http.MainRetrofit
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.MapFunc
import com.pelvalix.lib_common.http.api.CommApi
import com.pelvalix.lib_common.http.exception.ErrorConsumer
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.page.set.vm.CheckUpdateVM
import com.pelvalix.wdhb.personal.widget.UpdateDialog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class CheckUpdateFragment : BaseLifecycleFra<CheckUpdateVM>() {

    /**
     * Replaced on each showDialog call. The observers below act on it only while it is showing.
     */
    private var dialog: UpdateDialog? = null
    var dispose: Disposable? = null
    /**
     * Set once a finished download has dismissed the dialog and started installation; cleared
     * again only inside onResume's branch.
     */
    private var hasApkNotInstall = false
    override fun createViewModel(): CheckUpdateVM {
        return ViewModelProviders.of(this)[CheckUpdateVM::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_version
    }

    override fun init(bundle: Bundle?) {
        // Prepares the application's download handling before any download can be started from
        // this screen.
        CommonApplication.getInstance().initDownloadHandler()
        val currentVersion: TextView = requireView().findViewById(R.id.current_version)
        currentVersion.text = "Version 4.0.19.22085"
        requireView().findViewById<Button>(R.id.check_update).setOnClickListener {
            // ignore clicks while a previous check is still running
            if (dispose != null && !dispose!!.isDisposed) {
                return@setOnClickListener
            }
            // Kept so the guard above can detect a running check and onDestroyView can cancel it.
            dispose = updateInfo()
                .subscribe({ t: CheckUpdateBean ->
                    if (!t.IsNeedUpdate) {
                        CusToastUtilI.showToast(activity, getString(R.string.p_is_newest))
                    } else {
                        // IsForceUpdate becomes downloadNow, so a forced update starts downloading
                        // as soon as the dialog opens.
                        showDialog(t.IsForceUpdate, t.FileGuid, t.Version)
                    }
                }, object : ErrorConsumer() {
                    override fun onApiErr(t: Throwable?) {}
                })
        }
        // Progress values that arrive while no dialog is showing are simply dropped.
        mViewModel.progress.observe(this, Observer<Int> { integer: Int ->
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.setProgress(integer)
            }
        })
        // A true value means the download finished; false marks the dialog as failed.
        mViewModel.downloadStatus.observe(this, Observer<Boolean> {
            if (it) {
                if (dialog != null&&dialog!!.isShowing) {
                    dialog!!.dismiss()
                    hasApkNotInstall = true
                    checkPerAndInstall()
                }
                return@Observer
            }
            // Reached when the download reports failure.
            dialog?.setUpdateFail()
        })
        // A caller that already has update info can open the dialog directly, with no network
        // check.
        val bean = arguments?.getSerializable("checkUpdateBean") as CheckUpdateBean?
        if (bean != null){
            showDialog(bean.IsForceUpdate,bean.FileGuid,bean.Version)
        }
    }

    private fun checkPerAndInstall() {
        mViewModel.installApk()
    }

    override fun onDestroyView() {
        // Cancels a pending check so its callbacks cannot reach a destroyed view.
        dispose?.dispose()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (hasApkNotInstall && "android" == "eink") {
            checkPerAndInstall()
            hasApkNotInstall = false
        }
    }

    fun showDialog(downloadNow: Boolean, uuid: String, version: String) {
        // The previous dialog reference is overwritten without being dismissed.
        dialog = UpdateDialog(activity!!)
        dialog!!.setCallbackResult(object : UpdateDialog.CallbackResult {
            override fun onCancel() {
                dialog?.dismiss()
                // The host activity hears about the cancel only if it implements
                // VersionUpdateCallBack.
                activity?.also {
                    if(it is VersionUpdateCallBack) it.onCancel()
                }
            }

            override fun onDetermine() {
                mViewModel.downLoad(uuid)
            }
        })
        // With back and outside touches disabled, the dialog's own callbacks are the only way to
        // close it.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setNewVersion(version)
        dialog!!.show()
        if (downloadNow) dialog!!.autoDownLoad()
    }

    /**
     * The request body is JSON built from the map. The response is mapped to CheckUpdateBean by
     * MapFunc, then passed through MainTransfer's transformer.
     */
    fun updateInfo(): Flowable<CheckUpdateBean> {
        val map: MutableMap<String, Any?> = HashMap<String, Any?>()
        map["UserId"] = MainRepository.getInstance().getUserId()
        map["AppCode"] = "WDHB-Student-Android"
        map["Version"] = "4.0.19.22085"
        val body =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), JSON.toJSONString(map))
        return MainRetrofit.getInstance().createService(CommApi::class.java).getUpdateInfo(body)
            .map(MapFunc<CheckUpdateBean>())
            .compose(MainTransfer.flowAbleToMain<CheckUpdateBean>())
    }

    /**
     * Implemented by a host activity that wants to react when the user declines the update.
     */
    interface VersionUpdateCallBack {
        fun onCancel()
    }

}
