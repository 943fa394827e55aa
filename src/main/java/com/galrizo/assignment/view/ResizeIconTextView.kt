/*
 * A text view that sizes its left, top and right compound icons to one square pixel size taken
 * from rit_icon_size. The constructor places the left and top icons given in XML. The setters
 * place one icon at runtime, and each keeps the other slots by reading the current
 * compoundDrawables first. iconSize can be read from outside, but only the constructor changes it.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.galrizo.assignment.R

open class ResizeIconTextView : AppCompatTextView {
    var iconSize = 0f
        private set

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val attributes =
            context.theme.obtainStyledAttributes(attr, R.styleable.ResizeIconTextView, 0, 0)
        attributes.apply {
            // Stays 0 when the attribute is absent. A size of 0 or less skips setBounds, so each
            // icon keeps its own bounds.
            iconSize = getDimension(R.styleable.ResizeIconTextView_rit_icon_size, 0f)
            val leftIcon = getDrawable(R.styleable.ResizeIconTextView_rit_left_icon)
            val topIcon = getDrawable(R.styleable.ResizeIconTextView_rit_top_icon)
            recycle()

            leftIcon?.apply {
                if (iconSize > 0) {
                    setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
                }
                // Left is set before top, so the top placement copies the new left icon from
                // compoundDrawables instead of dropping it.
                setCompoundDrawables(
                    leftIcon,
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
            }
            topIcon?.apply {
                if (iconSize > 0) {
                    setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
                }
                setCompoundDrawables(
                    compoundDrawables[0],
                    topIcon,
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
            }
        }
    }


    fun setTopIcon(topIcon: Drawable) {
        topIcon.apply {
            if (iconSize > 0) {
                setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
        }
        // Bounds are applied first because setCompoundDrawables does not measure the drawable
        // itself.
        setCompoundDrawables(
            compoundDrawables[0],
            topIcon,
            compoundDrawables[2],
            compoundDrawables[3]
        )
    }

    fun setLeftIcon(leftIcon: Drawable) {
        leftIcon.apply {
            // With an iconSize of 40.7, the bounds become 0,0,40,40, because toInt() truncates.
            if (iconSize > 0) {
                setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
        }
        setCompoundDrawables(
            leftIcon,
            compoundDrawables[1],
            compoundDrawables[2],
            compoundDrawables[3]
        )
    }

    fun setRightIcon(rightIcon: Drawable) {
        rightIcon.apply {
            if (iconSize > 0) {
                setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
        }
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            rightIcon,
            compoundDrawables[3]
        )
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
    }

}
