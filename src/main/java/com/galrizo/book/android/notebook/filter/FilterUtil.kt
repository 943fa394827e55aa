/*
 * A single shared BookFilterDialog is kept in a top-level variable so that repeated calls reuse
 * it. showFilterView builds it on first use or refreshes its data otherwise, rebinds all three
 * listeners and shows it. hideFilterView only dismisses, keeping the instance and its choices.
 * releaseFilterView dismisses and drops it, so the next show builds a fresh dialog.
 */
package com.galrizo.book.android.notebook.filter

import android.app.Activity
import android.content.Context
import android.view.View
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.lib.listener.OnFilterCheckListener
import com.galrizo.book.lib.view.OutsideClickDialog

var filterDialog: BookFilterDialog? = null

fun Context.showFilterView(activity: Activity, dataList: List<BaseKnowledgeTreeBean>? = ArrayList(), supplyListener: OnFilterCheckListener? = null, resetListener: View.OnClickListener? = null, outSideTouchListener: OutsideClickDialog.OnTouchOutSideListener? = null) {
    if (filterDialog == null) {
        // The dialog is built on the activity argument, not on the receiver Context.
        filterDialog = BookFilterDialog(activity).builder()
        filterDialog!!.setFilterTreeDataList(dataList)
    } else {
        filterDialog!!.setFilterTreeNewDataList(dataList)
    }
    // Listeners are rebound on every call; passing null removes only the caller callback, while
    // the dialog's own reset and outside-touch clearing still run.
    filterDialog!!.setOnSupplyClickListener(supplyListener)
    filterDialog!!.setOnResetClickListener(resetListener)
    filterDialog!!.setDialogOutTouchListener(outSideTouchListener)
    filterDialog!!.show()
}

fun Context.hideFilterView() {
    if (filterDialog != null && filterDialog!!.isShowing) {
        filterDialog?.dismiss()
    }
}

fun Context.releaseFilterView() {
    if (filterDialog == null) return
    if (filterDialog!!.isShowing) filterDialog!!.dismiss()
    filterDialog = null
}

fun Context.resetFilter() {
    filterDialog?.apply { this.resetFilter() }
}
