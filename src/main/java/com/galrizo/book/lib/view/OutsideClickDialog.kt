/*
 * Dialog that detects touches outside its window and reports them before the normal dialog touch
 * handling runs.
 */
package com.galrizo.book.lib.view

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent

/**
 * Dialog that tells its listener when a touch lands outside its window.
 */
open class OutsideClickDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var onTouchOutSideListener: OnTouchOutSideListener? = null

    fun setOnTouchOutSideListener(listener: OnTouchOutSideListener?) {
        onTouchOutSideListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val decorView = window?.decorView
        // Counts either an ACTION_OUTSIDE event or a down event outside the decor view's bounds,
        // meaning x or y below 0 or beyond the width or height.
        val outside = event.action == MotionEvent.ACTION_OUTSIDE || (decorView != null &&
                event.action == MotionEvent.ACTION_DOWN &&
                (event.x < 0 || event.y < 0 || event.x > decorView.width || event.y > decorView.height))
        if (outside) onTouchOutSideListener?.onTouchOutSide()
        // The super call still runs, so cancel-on-touch-outside behavior applies after the
        // listener has been called.
        return super.onTouchEvent(event)
    }

    fun interface OnTouchOutSideListener {
        fun onTouchOutSide()
    }
}
