/*
 * Inflates a knowledge-point row into itself and fills it from a KnowPointBean. setData writes the
 * title, the question number and four score cells, with a dash for each null score. It then
 * decides whether a hint comparing the personal score with the class and grade averages is shown,
 * using compareNum. The hint's colour comes from setDefColor or setHighlightColor, and the
 * highlight is used only when the personal score is below every average that is present.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import kotlinx.android.synthetic.main.assignment_exam_statistics_know_item.view.*

class ExamStatisticsKnowPointView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    // Passing attachToRoot true puts the layout's children directly under this ConstraintLayout,
    // so the synthetic and findViewById lookups in setData can find them.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.assignment_exam_statistics_know_item, this, true)
    }

    data class KnowPointBean(
        val name: String,
        val sortNumStr: String,
        val fullScore: Float?,
        val myScore: Float?,
        val classAverageScore: Float?,
        val gradeAverageScore: Float?
    )

    fun setData(bean: KnowPointBean) {
        tvTitle.text = bean.name
        tvSort.text = "题号：${bean.sortNumStr}"
        findViewById<TextView>(R.id.tvFullScore).text =
            if (bean.fullScore == null) "-" else "${examConvertScore(bean.fullScore)}分"
        findViewById<TextView>(R.id.tvMyScore).text =
            if (bean.myScore == null) "-" else "${examConvertScore(bean.myScore)}分"
        findViewById<TextView>(R.id.tvClassScore).text =
            if (bean.classAverageScore == null) "-" else "${examConvertScore(bean.classAverageScore)}分"
        findViewById<TextView>(R.id.tvGradeScore).text =
            if (bean.gradeAverageScore == null) "-" else "${examConvertScore(bean.gradeAverageScore)}分"
        /**
         * With no personal score, or with neither average, there is nothing to compare; INVISIBLE
         * hides the hint but keeps its space in the layout.
         */
        if (bean.myScore == null || (bean.classAverageScore == null && bean.gradeAverageScore == null)) {
            tvHint.visibility = View.INVISIBLE
            return
        }
        tvHint.visibility = View.VISIBLE
        /**
         * Both comparisons are computed before the branch is chosen, even though a branch with a
         * null average ignores that result; for example, myScore 80 and classAverageScore 85 give
         * "<".
         */
        val classCompare = compareNum(bean.myScore, bean.classAverageScore)
        val gradeCompare = compareNum(bean.myScore, bean.gradeAverageScore)
        when {
            bean.classAverageScore == null -> {
                tvHint.text =
                    "个人得分 $gradeCompare 年级平均分"
                if (gradeCompare == "<") {
                    setHighlightColor()
                } else {
                    setDefColor()
                }
            }
            bean.gradeAverageScore == null -> {
                tvHint.text =
                    "个人得分 $classCompare 班级平均分"
                if (classCompare == "<") {
                    setHighlightColor()
                } else {
                    setDefColor()
                }
            }
            else -> {
                tvHint.text =
                    "个人得分 $classCompare 班级平均分，个人得分 $gradeCompare 年级平均分"
                // Both comparisons must be "<" for the highlight: with my score 70, class 75 and
                // grade 68 the text shows "<" and then ">", and the default colour is used.
                if (classCompare == "<" && gradeCompare == "<") {
                    setHighlightColor()
                } else {
                    setDefColor()
                }
            }
        }
    }

    private fun setDefColor() {
        if (MacUtil.isEink()) {
            tvHint.setTextColor(context.resources.getColor(R.color.eink_black_color))
        } else {
            tvHint.setTextColor(context.resources.getColor(R.color.color_ff595959))
        }
    }

    // Only the e-ink path switches the typeface to bold; elsewhere the highlight is only a colour
    // change.
    private fun setHighlightColor() {
        if (MacUtil.isEink()) {
            tvHint.setTextColor(context.resources.getColor(R.color.eink_black_color))
            tvHint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            tvHint.setTextColor(context.resources.getColor(R.color.color_FA6533))
        }
    }

    // Missing scores are compared as 0
    private fun compareNum(num1: Float?, num2: Float?): String {
        // Equality is checked before greater-than, so identical values yield "="; every remaining
        // case falls through to "<".
        val num11 = num1 ?: 0f
        val num22 = num2 ?: 0f
        return when {
            num11 == num22 -> {
                "="
            }
            num11 > num22 -> {
                ">"
            }
            else -> "<"
        }
    }
}
