/*
 * Callbacks for dialog buttons; the two-argument positive form also carries the entered text and
 * the chosen notebook type.
 */
package com.galrizo.book.lib.view.alert

import com.galrizo.book.lib.enums.NoteBookType

interface OnBookAlertOptionCheck {

    fun onPositiveCheck()
    fun onNegativeCheck()

    fun onPositiveCheck(result: String?, type: NoteBookType)
}
