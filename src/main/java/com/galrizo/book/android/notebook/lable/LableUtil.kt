/*
 * Keeps one label dialog in a top-level variable, so that one call can build and show it and any
 * code can later dismiss it. showLableView passes the tree lists, the checked list, the listeners
 * and the display flags to the dialog's setters, then shows it. hideLableView closes whichever
 * dialog was stored last.
 */
package com.galrizo.book.android.notebook.lable

import android.app.Activity
import android.view.View
import androidx.annotation.ColorInt
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.lib.listener.OnLableDialogListener
import com.galrizo.book.lib.view.OutsideClickDialog

/**
 * This stays null until the first show. Each showLableView call overwrites it with a new dialog,
 * so hideLableView reaches only the most recent one.
 */
var lableDialog :LableDialog?= null
fun showLableView(
    activity: Activity,
    lableTreeList: List<BaseKnowledgeTreeBean> = mutableListOf(),
    lableSelfTreeList: List<BaseKnowledgeTreeBean> = mutableListOf(),
    checkPointList: List<LableGetResponse>? = mutableListOf(),
    supplyListener: OnLableDialogListener? = null,
    cancelListener: View.OnClickListener? = null,
    outSideTouchListener: OutsideClickDialog.OnTouchOutSideListener? = null,
    isFilter:Boolean,
    selfVisibility:Boolean=false,
    @ColorInt titleCheckColors:Int?=null,
    labelName:String?=""
) {
    lableDialog = LableDialog(activity).builder()
    lableDialog!!.apply {
        setLeftLabelTreeData(lableTreeList)
        setLeftSelfLabelTreeData(lableSelfTreeList)
        setIsFilter(isFilter)
        setRightCheckListData(checkPointList)
        setOnSupplyClickListener(supplyListener)
        setOnCancelClickListener(cancelListener)
        setDialogOutTouchListener(outSideTouchListener)
        setLabelName(labelName)
        setSelfVisibility(selfVisibility)
        setTitleCheckColors(titleCheckColors)
        show()
    }
}

fun hideLableView( ){
    // The safe call skips the dismiss when no dialog was ever built, and the isShowing check skips
    // a dialog that is already closed.
    if (lableDialog?.isShowing() == true){
        lableDialog?.dismiss()
    }
}
