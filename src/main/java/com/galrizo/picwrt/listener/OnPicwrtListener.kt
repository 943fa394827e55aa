/*
 * Callbacks for the writing view being shown, being dismissed, or being refused with an Error.
 */
package com.galrizo.picwrt.listener

import com.galrizo.picwrt.enums.Error

interface OnPicwrtListener {
    fun onShow()

    fun onDismiss()

    fun onError(error: Error)
}
