/*
 * Callback contract through which OperateHandlerView reports undo and redo taps, passing the
 * tapped button.
 */
package com.galrizo.assignment.android.view

import android.widget.ImageView

interface OnOperateListener {
        /**
         * 撤销回调
         */
        fun onUndo(iv: ImageView)

        /**
         * 重做回调
         */
        fun onRedo(iv: ImageView)
}
