/*
 * Base for delegates that build the feedback and MD views of a review page. It also offers a
 * shared helper that makes the review button, which records an all-correct result into the
 * feedback wrapper.
 */
package com.galrizo.assignment.stureview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.toPx

abstract class AbsStuReviewMDDelegate {


    /**
     * 创建反馈视图
     */
    abstract fun generateFeedbackView(): View

    /**
     * 创建MD视图
     */
    abstract fun generateMdView(): View

    /**
     * 生成已阅按钮
     */
    fun generateReviewBtn(
        isReviewed: Boolean,
        context: Context,
        feedbackData: StuReviewFeedbackWrapper
    ): TextView {
        return TextView(context).apply {
            // Once reviewed, the button is disabled, so its click listener cannot change the
            // result.
            isEnabled = !isReviewed
            setTextAppearance(context, R.style.stuReviewBtnStyle)
            // An existing result only shows as selected; a click listener is attached only when no
            // result has been set yet.
            if (feedbackData.markResult != null) {
                isSelected = true
            } else {
                setOnClickListener {
                    it.isSelected = true
                    //标记全对
                    feedbackData.markResult = AssignmentMarkResultEnum.ALL_CORRECT
                }
            }
            gravity = Gravity.CENTER
            val at16 = context.resources.getDimension(R.dimen.real_16dp).toInt()
            layoutParams = LinearLayout.LayoutParams(48.toPx(), 32.toPx()).apply {
                marginStart = at16
                bottomMargin = at16
            }
            text = "阅"
        }
    }
}
