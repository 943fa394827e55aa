/*
 * Builds the header of the exam statistics list: a title, an optional hint, a row of item cells,
 * and a sentence about knowledge points. setData sets the title and hint, then rebuilds
 * llHeaderContent with one ExamStaticsHeadItemView per item bean, giving each cell equal weight.
 * handleKnowPoint picks one of three sentence templates depending on which halves of pointDesc are
 * present. handleKnowPointStr then bolds the inserted names. The bean reports TYPE_HEAD so that
 * ExamStatisticsAdapter can treat it as a header row.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.assignment.R
import kotlinx.android.synthetic.main.assignment_exam_statistics_head.view.*

class ExamStaticsHeadView(context: Context) : ConstraintLayout(context) {

    // pointDesc.first fills the clause ending "需要引起重视" and pointDesc.second fills the clause
    // ending "必须重点关注". Either half, or the whole pair, may be null.
    data class ExamStaticsHeadBean(
        val title: String,
        val pointDesc: Pair<String?, String?>?,
        val markStr: String?,
        val itemList: List<ExamStaticsHeadItemView.ExamStaticsHeadItemBean>
    ): MultiItemEntity {
        override val itemType: Int get() {
            return ExamStatisticsAdapter.TYPE_HEAD
        }
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.assignment_exam_statistics_head, this, true)
    }

    fun setData(bean: ExamStaticsHeadBean) {
        tvHead.text = bean.title
        // Only a null markStr hides the hint. An empty string leaves it visible with no text.
        if (bean.markStr == null) {
            tvHint.visibility = View.GONE
        }else {
            tvHint.visibility = View.VISIBLE
            tvHint.text = bean.markStr
        }
        // llHeaderContent is cleared here, so each setData call shows only the current items.
        llHeaderContent.removeAllViews()
        for (itemBean in bean.itemList) {
            val itemLayout = ExamStaticsHeadItemView(context)
            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // With WRAP_CONTENT and weight 1 on every cell, the spare room in the row is split
            // evenly among the items.
            param.weight = 1F
            itemLayout.setData(itemBean)
            llHeaderContent.addView(itemLayout, param)
        }

        handleKnowPoint(bean.pointDesc)
    }

    private fun handleKnowPoint(pointDesc: Pair<String?, String?>?) {
        // `&&` binds tighter than `||`, so the line is hidden when the pair is null or when both
        // halves are null or empty.
        if (pointDesc == null || pointDesc.first.isNullOrEmpty() && pointDesc.second.isNullOrEmpty()) {
            tvPoint.visibility = View.GONE
        } else {
            tvPoint.visibility = View.VISIBLE
            // For example, Pair(null, "B") uses the second-only template with "B" in bold,
            // Pair("A", null) uses the first-only template, and Pair("A", "B") joins both clauses
            // with a semicolon.
            tvPoint.text = when {
                pointDesc.first.isNullOrEmpty() && !pointDesc.second.isNullOrEmpty() -> {
                    val desc = "根据知识板块分析，" +
                            pointDesc.second +
                            "必须重点关注。"
                    handleKnowPointStr(desc, pointDesc.second!!)
                }
                !pointDesc.first.isNullOrEmpty() && pointDesc.second.isNullOrEmpty() -> {
                    val desc = "根据知识板块分析，你的" +
                            pointDesc.first +
                            "需要引起重视。"
                    handleKnowPointStr(desc, pointDesc.first!!)
                }
                else -> {
                    val desc = "根据知识板块分析，你的" +
                            pointDesc.first +
                            "需要引起重视；" +
                            pointDesc.second +
                            "必须重点关注。"
                    // Reaching this branch means both halves are non-empty, because the both-empty
                    // case was filtered out above, so these `!!` cannot throw.
                    handleKnowPointStr(desc, pointDesc.first!!, pointDesc.second!!)
                }
            }
        }

    }

    // Each string in boldStr is bolded at its first occurrence in fullStr. For example, with
    // fullStr "xAy" and boldStr "A", indexOf gives 1 and the span covers [1, 2).
    private fun handleKnowPointStr(fullStr: String, vararg boldStr: String): SpannableString {
        val spannableString = SpannableString(fullStr)
        for (str in boldStr) {
            val index = fullStr.indexOf(str)
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                index + str.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
}
