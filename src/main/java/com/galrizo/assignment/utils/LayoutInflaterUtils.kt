/*
 * Inflates a layout resource. When a parent is passed, LayoutInflater attaches the view to it and
 * returns the parent.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun layoutInflate(context: Context, @LayoutRes layoutId: Int, viewGroup: ViewGroup? = null): View {
    return LayoutInflater.from(context).inflate(layoutId, viewGroup)
}
