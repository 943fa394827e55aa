/*
 * Resizes the start compound drawable of a TextView-derived view: resetDrawableLeftBound reads the
 * existing drawable and passes it to setDrawableLeftBound, which sets its bounds and reinstalls it
 * as the only compound drawable.
 */
package com.galrizo.book.lib.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

fun resetDrawableLeftBound(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    val drawables: Array<Drawable?> = if (view is TextView) {
        view.compoundDrawablesRelative
    } else if (view is CheckBox) {
        view.compoundDrawablesRelative
    } else {
        arrayOfNulls(1)
    }
    // Index 0 of compoundDrawablesRelative is the start slot; for any other view the one-element
    // null array leaves nothing to do.
    val drawable: Drawable? = drawables[0]
    if (drawable != null) {
        setDrawableLeftBound(view, drawable, left, top, right, bottom)
    }
}

fun setDrawableLeftBound(
    view: View,
    drawable: Drawable,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) {
    // Bounds go on first because setCompoundDrawables draws with the drawable's current bounds.
    drawable.setBounds(left, top, right, bottom)
    if (view is TextView) {
        view.setCompoundDrawables(drawable, null, null, null)
    } else if (view is CheckBox) {
        view.setCompoundDrawables(drawable, null, null, null)
    }
}
