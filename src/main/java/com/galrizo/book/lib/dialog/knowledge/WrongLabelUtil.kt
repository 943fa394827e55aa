/*
 * Keeps one shared label dialog in a top-level variable. showWrongLabelView builds it on the first
 * call and then loads the labels and listeners again on every call. hideLabelView only dismisses
 * the dialog. releaseLabelView also drops it, so the next show builds a new one.
 */
package com.galrizo.book.lib.dialog.knowledge

import android.app.Activity
import android.content.DialogInterface
import com.galrizo.base.module.IBaseView
import com.galrizo.book.api.response.LabelResponse

var knowledgeLabelDialog: KnowledgeLabelDialog? = null

fun showWrongLabelView(
    activity: Activity, baseView: IBaseView, labelList: List<LabelResponse>,
    onLabelCheckResultListener: KnowledgeLabelDialog.OnLabelCheckResultListener,
    onInputModeSetListener: KnowledgeLabelDialog.OnInputModeSetListener? = null,
    dismissListener: DialogInterface.OnDismissListener? = null
) {
    // Only the first call's activity and baseView build the dialog; later calls reuse it and
    // ignore those two arguments.
    if (knowledgeLabelDialog == null) {
        knowledgeLabelDialog = KnowledgeLabelDialog(activity).builder(baseView)
    }
    // Reads the mutable top-level variable once into a non-null local for the calls below.
    val dialog = checkNotNull(knowledgeLabelDialog)
    dialog.setDefaultLabelList(labelList)
    dialog.setCancelable(false)
    // The listeners from this call are handed to the dialog each time it is shown.
    dialog.setOnLabelCheckResultListener(onLabelCheckResultListener)
    dialog.setOnInputModeChangeListener(onInputModeSetListener)
    dialog.setOnDismissListener(dismissListener)
    dialog.show()
}

fun hideLabelView() {
    if (knowledgeLabelDialog != null) {
        if (knowledgeLabelDialog!!.isShowing()) {
            knowledgeLabelDialog!!.dismiss()
        }
    }
}

fun releaseLabelView() {
    if (knowledgeLabelDialog == null) {
        return
    }
    if (knowledgeLabelDialog!!.isShowing()) {
        knowledgeLabelDialog!!.dismiss()
    }
    // Clearing the reference makes the next showWrongLabelView build a fresh dialog from its own
    // activity.
    knowledgeLabelDialog = null
}
