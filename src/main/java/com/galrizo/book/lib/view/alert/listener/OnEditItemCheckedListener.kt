/*
 * Callback for a tapped edit button, given its view, adapter position and bound item.
 */
package com.galrizo.book.lib.view.alert.listener

import android.view.View

import com.galrizo.book.lib.view.alert.bean.EditItemBean

interface OnEditItemCheckedListener {
    fun onItemCheck(view: View, pos: Int, subjectBean: EditItemBean)
}
