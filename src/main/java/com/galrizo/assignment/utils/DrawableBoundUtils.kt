/*
 * Resizes the start compound drawable of a TextView or CheckBox: resetDrawableLeftBound reads the
 * view's current start drawable and hands it to setDrawableLeftBound, which sets its bounds and
 * puts it back as the only compound drawable.
 */
package com.galrizo.assignment.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

fun resetDrawableLeftBound(
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) {
    val drawables = if (view is TextView) {
        view.compoundDrawablesRelative
    } else if (view is CheckBox) {
        view.compoundDrawablesRelative
    } else {
        // For any other view, a one-slot array of nulls makes index 0 null, so nothing is changed.
        arrayOfNulls<Drawable>(1)
    }

    val drawableStart = drawables[0]
    drawableStart?.let {
        setDrawableLeftBound(view, it, left, top, right, bottom)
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
    val drawableStart = drawable
    drawableStart.setBounds(left, top, right, bottom)
    if (view is TextView) {
        // setCompoundDrawables draws with the bounds set just above, puts the drawable on the left
        // and clears the top, right and bottom slots.
        view.setCompoundDrawables(drawableStart, null, null, null)
    } else if (view is CheckBox) {
        view.setCompoundDrawables(drawableStart, null, null, null)
    }

}
