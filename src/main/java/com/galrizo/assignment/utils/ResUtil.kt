/*
 * Loads vector icons with a tint chosen for the device, and reads colour resources in a way that
 * works before and after API 23; getSvyIcon uses getColor for its tints.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.galrizo.assignment.R

@Suppress("DEPRECATION")
object ResUtil {
    /**
     * 取彩色图片
     */
    fun getSvyIcon(context: Context,@DrawableRes drawableId:Int,@ColorRes tintColor:Int?=null): Drawable? {
        val vectorDrawable = VectorDrawableCompat.create(
            context.resources,
            drawableId,
            context.theme
        )
        // When MacUtil.isEink() is true, the e-ink black tint replaces any tintColor passed;
        // otherwise the drawable stays untinted if tintColor is null.
        if (MacUtil.isEink()) {
            vectorDrawable?.setTint(getColor(context, R.color.eink_black_color))
        } else if (tintColor != null) {
            vectorDrawable?.setTint(getColor(context, tintColor))
        }
        return vectorDrawable
    }

    fun getColor(context: Context, @ColorRes colorId: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(colorId, context.theme)
        } else {
            context.resources.getColor(colorId)
        }
    }
}
