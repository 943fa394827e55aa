/*
 * Wraps a focusable PopupWindow, sized to its content, that drops down below an anchor. Callers
 * close it through hide, and can observe closing through a dismiss listener.
 */
package com.galrizo.book.lib.view.dropdown

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Shows contentView as a drop-down under anchorView; a tap outside closes it.
 */
class PopWinDownUtil(context: Context?, contentView: View, private val anchorView: View) {
    private val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        // A non-null background together with outside-touchable lets a tap outside dismiss the
        // window. Because the window is focusable, back closes it too.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    fun show(yOffset: Int = 0) {
        popupWindow.showAsDropDown(anchorView, 0, yOffset)
    }

    /**
     * Shows under the given view instead of the anchor.
     */
    fun show(view: View) {
        popupWindow.showAsDropDown(view)
    }

    fun hide() {
        popupWindow.dismiss()
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        // Replaces any earlier dismiss listener. The listener also fires when hide is called.
        popupWindow.setOnDismissListener { listener.onDismiss() }
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
