/*
 * TextView that reads up to four side icons and a square size from the rit_ attributes and sizes
 * each icon before attaching it. The left, top and right setters resize a new drawable the same
 * way and replace only that side, keeping the others as they currently are.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galrizo.scholl_book_library.R

/**
 * 调整四个方向图标尺寸的 TextView
 */
class ResizeIconTextView : AppCompatTextView {

    /**
     * Pixel size from rit_icon_size, or 0 when unset; at 0 or below, each drawable keeps its
     * existing bounds, which setCompoundDrawables then draws with.
     */
    val iconSize: Float

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val typedArray = context.theme.obtainStyledAttributes(
                attr,
                R.styleable.ResizeIconTextView, 0, 0
        )
        iconSize = typedArray.getDimension(R.styleable.ResizeIconTextView_rit_icon_size, 0f)
        val leftIcon = typedArray.getDrawable(R.styleable.ResizeIconTextView_rit_left_icon)
        val rightIcon = typedArray.getDrawable(R.styleable.ResizeIconTextView_rit_right_icon)
        val topIcon = typedArray.getDrawable(R.styleable.ResizeIconTextView_rit_top_icon)
        val bottomIcon = typedArray.getDrawable(R.styleable.ResizeIconTextView_rit_bottom_icon)
        typedArray.recycle()
        // Sides are applied left, top, right, bottom, and each call re-reads compoundDrawables so
        // earlier sides survive.
        if (leftIcon != null) {
            if (iconSize > 0) {
                leftIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(leftIcon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
        }
        if (topIcon != null) {
            if (iconSize > 0) {
                topIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(compoundDrawables[0], topIcon, compoundDrawables[2], compoundDrawables[3])
        }
        if (rightIcon != null) {
            if (iconSize > 0) {
                rightIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightIcon, compoundDrawables[3])
        }
        if (bottomIcon != null) {
            if (iconSize > 0) {
                bottomIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], bottomIcon)
        }
    }

    /**
     * Null removes the left icon; the size is applied only to a non-null drawable.
     */
    fun setLeftIcon(leftIcon: Drawable?) {
        if (iconSize > 0 && leftIcon != null) {
            leftIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(leftIcon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
    }

    /**
     * Works like setLeftIcon for the top side, and null clears it.
     */
    fun setTopIcon(topIcon: Drawable?) {
        if (iconSize > 0 && topIcon != null) {
            topIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(compoundDrawables[0], topIcon, compoundDrawables[2], compoundDrawables[3])
    }

    /**
     * Accepts only a non-null drawable; setBounds resizes that drawable object itself.
     */
    fun setRightIcon(rightIcon: Drawable) {
        if (iconSize > 0) {
            rightIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightIcon, compoundDrawables[3])
    }

}
