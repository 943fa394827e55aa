/*
 * Keeps one shared big-picture dialog in a top-level variable and offers show, hide and release
 * calls around it. showPicDetailView builds the dialog on first use with the given activity, then
 * reloads its pictures, swaps in the close listener and shows it. hidePicDetailView dismisses it
 * only if it is showing; releasePicDetailView only drops the reference, so the next show builds a
 * new dialog.
 */
package com.galrizo.book.android.classrecord.fragment.picshow.detail

import android.app.Activity
import com.galrizo.book.lib.datasource.bean.PushPicBean

/**
 * 对外提供的 显示隐藏方法
 */

var picDetailDialog: BigPicDialog? = null

/**
 * 显示大图
 *
 * @param activity        curr activity
 * @param picPos          current show position
 * @param pushList        图片列表数据
 * @param picCloseListener
 */
fun showPicDetailView(activity: Activity,
                      picPos: Int,
                      pushList: MutableList<PushPicBean>,
                      picCloseListener: BigPicDialog.OnPicDialogCloseListener? = null) {
    if (picDetailDialog == null) {
        picDetailDialog = BigPicDialog(activity).builder()
    }

    picDetailDialog!!.setData(picPos, pushList)
    picDetailDialog!!.setCloseListener(picCloseListener)
    // The close listener is replaced on each call, so a null argument removes any earlier
    // listener.
    picDetailDialog!!.show()
}

/**
 * 隐藏大图
 */
fun hidePicDetailView() {
    if (picDetailDialog != null) {
        if (picDetailDialog!!.isShowing) {
            picDetailDialog!!.dismiss()
        }
    }
}

/**
 * 释放资源
 */
fun releasePicDetailView() {
    // Does not dismiss; call hidePicDetailView first if the dialog may still be on screen.
    picDetailDialog = null
}
