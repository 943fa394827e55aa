/*
 * Text view that reads up to four compound icons and one icon size from the
 * VideoResizeIconTextView styled attributes. When the size is positive, it sizes each icon to a
 * square before placing it. The public setters apply the same sizing to a left, top or right icon
 * set later.
 */
package com.galrizo.materialspreview.vplay.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.galrizo.materialspreview.R

class BookResizeIconTextView : AppCompatTextView {

    /**
     * Square edge in pixels used for every icon; 0 when the attribute is missing, which leaves
     * each drawable's existing bounds untouched.
     */
    val iconSize: Float

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val array =
            context.theme.obtainStyledAttributes(attr, R.styleable.VideoResizeIconTextView, 0, 0)
        // getDimension returns pixels, so 24dp at density 2 gives 48f and bounds 0,0,48,48; toInt
        // truncates, so 24.7 becomes 24.
        iconSize = array.getDimension(R.styleable.VideoResizeIconTextView_video_rit_icon_size, 0f)
        val leftDrawable = array.getDrawable(R.styleable.VideoResizeIconTextView_video_rit_left_icon)
        val rightDrawable =
            array.getDrawable(R.styleable.VideoResizeIconTextView_video_rit_right_icon)
        val topDrawable = array.getDrawable(R.styleable.VideoResizeIconTextView_video_rit_top_icon)
        val bottomDrawable =
            array.getDrawable(R.styleable.VideoResizeIconTextView_video_rit_bottom_icon)
        // All attribute reads must happen before recycle, since the array can't be used
        // afterwards.
        array.recycle()
        leftDrawable?.let {
            if (iconSize > 0.0f) {
                it.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            // Indexes 0 to 3 are left, top, right, bottom; passing the current ones replaces only
            // this side.
            setCompoundDrawables(it, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
        }

        // Sides are applied one at a time, so each step keeps the icons placed by the steps before
        // it.
        topDrawable?.let {
            if (iconSize > 0.0f) {
                it.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(compoundDrawables[0], it, compoundDrawables[2], compoundDrawables[3])
        }

        rightDrawable?.let {
            if (iconSize > 0.0f) {
                it.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], it, compoundDrawables[3])
        }

        bottomDrawable?.let {
            if (iconSize > 0.0f) {
                it.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], it)
        }
    }


    /**
     * 设置左边的图标
     */
    fun setLeftIcon(leftIcon: Drawable?) {
        // A null icon clears the left side, and sizing is skipped for it.
        if (iconSize > 0.0f && leftIcon != null) {
            leftIcon!!.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(leftIcon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
    }

    /**
     * 设置上边的图标
     */
    fun setTopIcon(topIcon: Drawable) {
        if (iconSize > 0.0f) {
            topIcon!!.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(compoundDrawables[0], topIcon, compoundDrawables[2], compoundDrawables[3])
    }

    /**
     * 设置右边的图标
     */
    fun setRightIcon(rightIcon: Drawable) {
        if (iconSize > 0.0f) {
            rightIcon!!.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
        }
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightIcon, compoundDrawables[3])
    }

}
