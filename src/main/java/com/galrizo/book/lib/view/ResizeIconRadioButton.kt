/*
 * RadioButton that reads up to four side icons and a single square size from XML attributes and
 * sizes each icon to it. A second tap on a checked button unchecks it and clears its RadioGroup.
 * The constructor and the setters all attach icons through setCompoundDrawables, which draws each
 * drawable with its current bounds, so the bounds must be set before that call.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.galrizo.scholl_book_library.R
import android.graphics.drawable.Drawable

/**
 * 调整按钮四个方向图标尺寸的RadioButton
 */
class ResizeIconRadioButton : AppCompatRadioButton {

    /**
     * Icon edge in pixels from rib_icon_size, or 0 when the attribute is absent; at 0 or below, a
     * drawable's bounds are left as they are.
     */
    val iconSize: Float

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val typedArray = context.theme.obtainStyledAttributes(
                attr,
                R.styleable.ResizeIconRadioButton, 0, 0
        )
        iconSize = typedArray.getDimension(R.styleable.ResizeIconRadioButton_rib_icon_size, 0f)
        val leftIcon = typedArray.getDrawable(R.styleable.ResizeIconRadioButton_rib_left_icon)
        val rightIcon = typedArray.getDrawable(R.styleable.ResizeIconRadioButton_rib_right_icon)
        val topIcon = typedArray.getDrawable(R.styleable.ResizeIconRadioButton_rib_top_icon)
        val bottomIcon = typedArray.getDrawable(R.styleable.ResizeIconRadioButton_rib_bottom_icon)
        typedArray.recycle()
        if (leftIcon != null) {
            if (iconSize > 0) {
                leftIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            // Each side re-reads compoundDrawables, so icons placed by earlier steps or by the
            // superclass are kept.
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

    //解决RadioButton选中之后不能取消的问题
    override fun toggle() {
        isChecked = !isChecked
        // The parent is cast to RadioGroup, so this button must sit directly inside one, or
        // unchecking throws ClassCastException.
        if (!isChecked) {
            (parent as RadioGroup).clearCheck()
        }
    }

    /**
     * A null leftIcon removes the left icon and keeps the other three sides.
     */
    fun setLeftIcon(leftIcon: Drawable?) {
        if (iconSize > 0 && leftIcon != null) {
            leftIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(leftIcon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
    }

    /**
     * Unlike setLeftIcon, this setter accepts only a non-null drawable.
     */
    fun setTopIcon(topIcon: Drawable) {
        if (iconSize > 0) {
            topIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(compoundDrawables[0], topIcon, compoundDrawables[2], compoundDrawables[3])
    }

    /**
     * setBounds changes the passed drawable itself, so its new size also applies wherever that
     * drawable is used.
     */
    fun setRightIcon(rightIcon: Drawable) {
        if (iconSize > 0) {
            rightIcon.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightIcon, compoundDrawables[3])
    }
}
