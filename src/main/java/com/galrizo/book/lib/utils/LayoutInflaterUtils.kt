/*
 * Inflates a layout; when a parent is given, the view is attached to it and the parent is
 * returned.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun layoutInflate(context:Context,layoutId:Int,viewGroup:ViewGroup? = null): View{
    return LayoutInflater.from(context).inflate(layoutId,viewGroup)
}
