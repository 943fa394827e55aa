/*
 * A radio button whose compound icons, from XML or from setters, are forced to a square of one
 * configured size before being placed. The constructor reads the size and up to four icons from
 * the ResizeIconRadioButton attributes, then puts each icon that is present into its slot. The
 * setters repeat the same sizing for a single slot at runtime. Each placement reads the current
 * compoundDrawables, so the other three slots keep what they already hold.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

import com.galrizo.assignment.R

class ResizeIconRadioButton : AppCompatRadioButton {

    private var onClearListener: OnClearListener? = null
    /**
     * Pixel size taken from rib_icon_size. It is 0 when unset, and then icons are placed without
     * resizing.
     */
    private var iconSize = 0f

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val attributes =
            context.theme.obtainStyledAttributes(attr, R.styleable.ResizeIconRadioButton, 0, 0)
        attributes.apply {
            // getDimension already converts to pixels, so 24dp at density 2.75 gives 66f; toInt()
            // later drops any fraction.
            iconSize = getDimension(R.styleable.ResizeIconRadioButton_rib_icon_size, 0f)
            val leftIcon = getDrawable(R.styleable.ResizeIconRadioButton_rib_left_icon)
            val rightIcon = getDrawable(R.styleable.ResizeIconRadioButton_rib_right_icon)
            val topIcon = getDrawable(R.styleable.ResizeIconRadioButton_rib_top_icon)
            val bottomIcon = getDrawable(R.styleable.ResizeIconRadioButton_rib_bottom_icon)
            // Everything needed is read out before recycle, because the TypedArray must not be
            // used afterwards.
            recycle()

            // Slots are filled in the order left, top, right, bottom. Each call copies the slots
            // that are currently set, so earlier icons stay in place.
            leftIcon?.apply {
                if (iconSize > 0) {
                    setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
                }
                // setCompoundDrawables uses the drawable's bounds as they are, which is why
                // setBounds has to run first.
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
            rightIcon?.apply {
                if (iconSize > 0) {
                    setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
                }
                setCompoundDrawables(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    rightIcon,
                    compoundDrawables[3]
                )
            }
            bottomIcon?.apply {
                if (iconSize > 0) {
                    setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
                }
                setCompoundDrawables(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    compoundDrawables[2],
                    bottomIcon
                )
            }
        }
    }


    fun setOnClearListener(onClearListener: OnClearListener) {
        this.onClearListener = onClearListener
    }

    fun getIconSize(): Float {
        return iconSize
    }


    interface OnClearListener {
        fun onClear()
    }


    /**
     * Unlike the other setters, this one accepts null, which empties the left slot and leaves the
     * other three untouched.
     */
    fun setLeftIcon(leftIcon: Drawable?) {
        leftIcon?.apply {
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

    fun setTopIcon(topIcon: Drawable) {
        topIcon.apply {
            if (iconSize > 0) {
                setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
            }
        }
        setCompoundDrawables(
            compoundDrawables[0],
            topIcon,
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


}
