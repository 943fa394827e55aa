/*
 * Callback through which preview dialogs hand a message out for display.
 */
package com.galrizo.materialspreview.listener

interface OnToastListener {
    fun onToast(message: String)
}
