/*
 * Single no-argument callback, onDismiss, for dialog dismissal.
 */
package com.galrizo.book.lib.listener

interface OnDialogStatueListener {
    fun onDismiss()
}
