/*
 * Shows one custom long-duration toast at a time, built from an inflated layout whose background,
 * padding, text colour, text size and icons switch between two styles depending on MacUtil.isEink.
 * The public success, fail and normal calls all funnel into toast, which first cancels whatever
 * toast mToast holds, then builds and shows a new one and stores it in mToast so the next call or
 * cancel can dismiss it. The style values are getters, so every toast re-reads MacUtil.isEink and
 * loads its drawables anew instead of caching them.
 */
package com.galrizo.assignment.toast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.toPx

/**
 * Des:自定义toast
 */
object AssignmentToast {

    /**
     * The toast currently shown, or null after cancel; toast and cancel share it.
     */
    private var mToast: Toast? = null

    /**
     * 成功提示
     *
     * @param msg 内容
     */
    fun success(
        msg: String,
        gravity: Int? = Gravity.CENTER
    ) {
        // A null gravity falls back to Gravity.CENTER, so passing null places the toast the same
        // as omitting the argument.
        toast(msg, gravity ?: Gravity.CENTER, successIcon)
    }

    /**
     * 失败提示
     *
     * @param msg 内容
     */
    fun fail(msg: String, gravity: Int? = Gravity.CENTER) {
        toast(msg, gravity ?: Gravity.CENTER, failIcon)
    }

    /**
     * 普通提示
     *
     * @param msg 内容
     */
    fun normal(msg: String, gravity: Int? = Gravity.CENTER) {
        // With no icon, toast never touches the icon view, so it keeps whatever visibility the
        // layout gives it.
        toast(msg, gravity ?: Gravity.CENTER, null)
    }

    /**
     * 取消
     */
    fun cancel() {
        // Does nothing when no toast is held; otherwise it dismisses the toast and clears the
        // reference, so a second cancel is a no-op.
        mToast?.run {
            cancel()
            mToast = null
        }
    }

    /**
     * The layout is inflated with a null parent because the view becomes the toast's own view; the
     * annotation silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    private fun toast(msg: String, gravity: Int, icon: Drawable?) {
        // Dismissing the previous toast first keeps a single toast on screen and stops mToast from
        // pointing at a stale one.
        cancel()

        // makeText supplies the long duration; its default view is replaced by the custom
        // container before showing.
        mToast = Toast.makeText(Assignment.application, msg, Toast.LENGTH_LONG)
        val inflater = Assignment.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val container = inflater.inflate(R.layout.assignment_toast_layout, null)
        val toastIcon = container.findViewById<ImageView>(R.id.toast_icon)
        val toastText = container.findViewById<TextView>(R.id.toast_text)
        /* layout背景 */
        setBackground(container, layoutBackground)
        /* layout背景content */
        setPadding(container, paddingArray)
        /* icon */
        if (icon != null) {
            // The icon view is only made visible here, and the drawable is applied as the
            // ImageView's background rather than its image.
            toastIcon.visibility = View.VISIBLE
            setBackground(toastIcon, icon)
        }
        /* text内容 */
        toastText.text = msg
        /* text颜色 */
        toastText.setTextColor(textColor)
        /*  text字体  */
        toastText.textSize = textSize

        mToast?.run {
            setView(container)
            // The y offset is 0 for centred toasts and 20 raw pixels, not passed through toPx, for
            // any other gravity, so Gravity.BOTTOM lifts the toast 20 px off that edge.
            setGravity(gravity, 0, if (gravity == Gravity.CENTER) 0 else 20)
            show()
        }
    }

    private fun setBackground(view: View, drawable: Drawable) {
        view.background = drawable
    }

    private fun setPadding(view: View, paddingArray: IntArray) {
        // Entries are read as left, top, right, bottom, so the array needs at least four values.
        view.setPadding(paddingArray[0], paddingArray[1], paddingArray[2], paddingArray[3])
    }

    /**
     * 背景
     */
    private val layoutBackground: Drawable
        get() {
            val background = if (MacUtil.isEink) {
                R.drawable.assignment_bg_toast_eink
            } else {
                R.drawable.assignment_bg_toast_android
            }
            return Assignment.application.resources.getDrawable(background, null)
        }

    /**
     * 颜色
     */
    private val textColor: Int
        get() {
            return if (MacUtil.isEink) Color.BLACK else Color.WHITE
        }

    /**
     * 字体
     */
    private val textSize: Float
        get() {
            // Picks 16 for the e-ink style or 8 otherwise, converted with toPx before being
            // assigned as the text size.
            return (if (MacUtil.isEink) 16 else 8).toPx().toFloat()
        }

    /**
     * 失败的icon
     */
    private val failIcon: Drawable
        get() {
            val icon = if (MacUtil.isEink) {
                R.drawable.assignment_ic_fail_eink
            } else {
                R.drawable.assignment_ic_fail_android
            }
            return Assignment.application.resources.getDrawable(icon, null)
        }

    /**
     * 成功的icon
     */
    private val successIcon: Drawable
        get() {
            val icon = if (MacUtil.isEink) {
                R.drawable.assignment_ic_success_eink
            } else {
                R.drawable.assignment_ic_success_android
            }
            return Assignment.application.resources.getDrawable(icon, null)
        }

    /**
     * padding值
     */
    private val paddingArray: IntArray
        get() {
            // Horizontal padding is 24 versus 16 and vertical 22 versus 14, each run through toPx,
            // in the left-top-right-bottom order setPadding reads.
            return if (MacUtil.isEink) intArrayOf(
                24.toPx(), 22.toPx(), 24.toPx(), 22.toPx()
            ) else intArrayOf(16.toPx(), 14.toPx(), 16.toPx(), 14.toPx())
        }
}
