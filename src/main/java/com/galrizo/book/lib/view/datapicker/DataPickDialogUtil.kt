/*
 * Keeps one shared DataPickDialog in a top-level variable. showDataPicView builds a new dialog,
 * wires every optional listener and the preset range, then shows it. hideDataPicView dismisses it
 * only if it is visible, and releaseDataPicView also drops the reference.
 */
package com.galrizo.book.lib.view.datapicker

import android.app.Activity
import android.view.View
import com.galrizo.book.lib.view.OutsideClickDialog

var dataPickDialog:DataPickDialog? = null

fun showDataPicView(activity: Activity, supplyListener: DataPickDialog.OnDataPicListener? = null,
                    cancelListener: View.OnClickListener? = null, outSideTouchListener: OutsideClickDialog.OnTouchOutSideListener? = null,
                    resetClickListener: View.OnClickListener? = null,
                    startTime:Long=0,endTime:Long=0
){

    // Each call overwrites the reference, so only the latest dialog is reachable through these
    // functions.
    dataPickDialog = DataPickDialog(activity).builder()
    dataPickDialog!!.setOnSupplyClickListener(supplyListener)
    dataPickDialog!!.setOnCancelClickListener(cancelListener)
    dataPickDialog!!.setDialogOutTouchListener(outSideTouchListener)
    dataPickDialog!!.setResetClickListener(resetClickListener)
    dataPickDialog!!.doTimeSet(startTime,endTime)
    dataPickDialog!!.show()

}

fun hideDataPicView(){
    dataPickDialog?.apply {
        if (isShowing()){dismiss()}
    }

}

fun releaseDataPicView(){
    hideDataPicView()
    // Nulling the reference ends this file's hold on the dialog and on the Activity it keeps.
    dataPickDialog = null
}
