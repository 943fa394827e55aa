/*
 * Fills one statistics table row from an ExamQuestionBean, as either a top-level question or an
 * indented sub-question. Top-level rows show sort number, difficulty stars and a knowledge label
 * that opens ExamHintPopWindow when tapped; sub-question rows hide those two cells. Every row then
 * sets the type label, a marking-result icon or placeholder text, and full, own, class-average and
 * grade-average scores plus the class error count. The own score gets a right-side icon only when
 * it is below the class average.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.ResUtil
import kotlinx.android.synthetic.main.assignment_exam_statistics_quesion_item.view.*

class ExamStaticsQuestionItemView : RelativeLayout {
    // Constructor for rows created in code, such as those added by ExamStaticsQuestionBigItemView.
    constructor(
            context: Context
    ) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.assignment_exam_statistics_quesion_item, this, true)
    }
    constructor(
            context: Context,
            attributeSet: AttributeSet
    ) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.assignment_exam_statistics_quesion_item, this, true)
    }

    fun setData(bean: ExamQuestionBean) {
        if (!bean.isSub) {
            tvSort.text = "${bean.sort}"
        } else {
            // order is zero-based and the leading spaces indent it: order 0 prints "(1)".
            tvSort.text = "       (${bean.order + 1})"
        }

        if (bean.isSub) {
            // INVISIBLE rather than GONE, so these cells keep their space in the layout.
            star.visibility = View.INVISIBLE
            tvKnow.visibility = View.INVISIBLE
        } else {
            // With shoDifficulty false the row shows zero stars.
            star.setStar(if (bean.shoDifficulty) bean.difficulty else 0)
            tvKnow.text = if (bean.showKnow && bean.know.isNotEmpty()) {
                tvKnow.setOnClickListener {
                    // Popup width comes from real_280dp; it drops down directly below tvKnow with
                    // no offset.
                    ExamHintPopWindow(context, bean.know, context.resources.getDimension(R.dimen.real_280dp).toInt()).showAsDropDown(tvKnow,0,0)
                }
                bean.know
            } else "-"
        }

        tvType.text = if (bean.type == QuestionType.INDEFINITE_CHOICE) {
            "不定项"
        } else {
            bean.type.getName()
        }

        // No marking result: the image is hidden and the text view is shown instead.
        if (bean.remarkType == null) {
            ivJudge.visibility = View.GONE
            tvJudge.visibility = View.VISIBLE
        } else {
            val resId =  when (bean.remarkType) {
                AssignmentMarkResultEnum.INCORRECT -> R.drawable.assignment_ic_btn_wrong
                AssignmentMarkResultEnum.ALL_CORRECT -> R.drawable.assignment_ic_btn_right
                AssignmentMarkResultEnum.PARTIALLY_CORRECT -> R.drawable.assignment_ic_btn_half_right
                else -> R.drawable.assignment_ic_btn_wrong
            }
            val drawable = ResUtil.getSvyIcon(context, resId)
            tvJudge.visibility = View.GONE
            ivJudge.visibility = View.VISIBLE
            ivJudge.setImageDrawable(drawable)
        }
        tvFullScore.text = "${bean.fullScore}分"
        // Null myScore shows "-"; otherwise the converted score followed by 分.
        tvMyScore.text = "${ (bean.myScore)?.let{ "${CommonUtil.convertScore(it.toFloat())}分"}?:"-"}"
        bean.averageScoreOfClass.let {
            if (it == null) {
                tvClassScore.text = "-"
                // Clears any icon left on a reused row when there is no class average.
                tvMyScore.setCompoundDrawables(null,null,null,null)
            } else {
                tvClassScore.text = "${CommonUtil.convertScore(it.toFloat())}分"
                bean.myScore?.let {myScore ->
                    if (myScore < it) {
                        val drawable = ResUtil.getSvyIcon(context, R.drawable.assignment_ic_below_android)
                        // setCompoundDrawables draws nothing unless bounds are set, so the icon is
                        // sized to 6dp by 12dp here.
                        drawable?.bounds = Rect(0,0,resources.getDimension(R.dimen.real_6dp).toInt(),resources.getDimension(R.dimen.real_12dp).toInt())
                        tvMyScore.setCompoundDrawables(null,null,drawable,null)
                    } else {
                        tvMyScore.setCompoundDrawables(null,null,null,null)
                    }
                }?: tvMyScore.setCompoundDrawables(null,null,null,null)

            }
        }
        // Null grade average shows "-".
        tvGradeScore.text = bean.averageScoreOfGrade?.let{ "${CommonUtil.convertScore(it.toFloat())}分"} ?: "-"
        // Number of students in the class followed by 人.
        tvClassErrorNum.text = "${bean.classErrorNum}人"
    }
}
