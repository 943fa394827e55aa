/*
 * Callback receiving the clicked view, its position and the chosen SubjectType.
 */
package com.galrizo.book.lib.listener

import android.view.View

import com.galrizo.book.lib.enums.SubjectType

interface OnBookTypeCheckListener {
    fun onCheck(view: View, pos: Int, type: SubjectType)
}
