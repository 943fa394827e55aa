/*
 * Shows a student's review of a choice question. The title area is filled by the embedded
 * StuReviewTitleView, and this view writes the student's answer and the correct answer. The answer
 * background depends on whether the device is e-ink. Elsewhere the answer's text colour also marks
 * whether it was fully correct.
 */
package com.galrizo.assignment.view.review

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.stureview.StuReviewAnswerChoiceViewData
import com.galrizo.assignment.utils.MacUtil

/**
 * 讲评选择题
 */
class StuReviewChoiceView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {
    private val tvMyAnswer: TextView
    private val tvRightAnswer: TextView
    private val rlAnswer: RelativeLayout

    private val stv: StuReviewTitleView

    init {
        LayoutInflater.from(context).inflate(R.layout.assignment_layout_stu_review_choice, this, true)

        tvMyAnswer = findViewById(R.id.tvMyAnswer)
        tvRightAnswer = findViewById(R.id.tvRightAnswer)
        rlAnswer = findViewById(R.id.rlAnswer)
        stv = findViewById(R.id.stv)
    }

    fun setData(data: StuReviewAnswerChoiceViewData) {
        stv.setData(data)

        setAnswer(data)
    }

    private fun setAnswer(data: StuReviewAnswerChoiceViewData) {
        // A null or empty answer is shown as the 未作答 text instead of a blank.
        tvMyAnswer.text = "【我的作答】：${if (TextUtils.isEmpty(data.myAnswer)) "未作答" else data.myAnswer}"
        tvRightAnswer.text = "【正确答案】：${data.correctAnswer}"

        if (!MacUtil.isEink()) {
            rlAnswer.setBackgroundColor(Color.parseColor("#F9F9F9"))

            // Text gets color_22BA64 only when a score exists and the mark is ALL_CORRECT, and
            // color_FA6533 in every other case. Once myScore is non-null, markResult must be
            // non-null too, or !! throws.
            if (data.myScore != null && data.markResult!! == AssignmentMarkResultEnum.ALL_CORRECT) {
                tvMyAnswer.setTextColor(resources.getColor(R.color.color_22BA64))
            } else {
                tvMyAnswer.setTextColor(resources.getColor(R.color.color_FA6533))
            }
        } else {
            // On e-ink only the background changes, and this method leaves the text colours
            // unchanged.
            rlAnswer.setBackgroundColor(Color.parseColor("#D8D8D8"))
        }
    }

}
