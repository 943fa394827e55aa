/*
 * Declares the three addComponent steps through which a homework visitor receives its list,
 * adapter and IRVMFComponent parts. It also supplies default builders for the header views that
 * get placed into those lists. Each builder inflates a layout without a parent and fills its text
 * from the assignment or from string resources.
 */
package com.galrizo.assignment.assignmentdetail.visitor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.component.IRVAdapterComponent
import com.galrizo.assignment.assignmentdetail.component.IRVComponent
import com.galrizo.assignment.assignmentdetail.component.IRVMFComponent
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.view.ScoreTextView

interface IHomeWorkVisitor {

    fun addComponent(rvComponent: IRVComponent)

    fun addComponent(rvAdapterComponent: IRVAdapterComponent)

    fun addComponent(mfComponent: IRVMFComponent)

    fun getAnswerHeadView(
        context: Context,
        assignmentBean: ReceiveAssignmentDTO,
        isPreview: Boolean,
        isReview: Boolean,
        showTitle: Boolean
    ): View {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_assignment_head, null)
        val tvTitle = inflate.findViewById<TextView>(R.id.tvTitle)
        // Without a title the header is returned bare, so the review score below is never shown
        // either.
        if (!showTitle) {
            tvTitle.visibility = View.GONE
            return inflate
        }
        val score = assignmentBean.fullScore
        // The total comes from CommonUtil.convertScore, and a null fullScore drops the total-score
        // suffix from the title.
        val totalScore = score?.let { CommonUtil.convertScore(it.toFloat()) } ?: "0"
        // isPreview picks the practice label over the question label; ExamAssignmentVisitor always
        // passes false here.
        if (isPreview) {
            if (score == null) {
                tvTitle.text = "练习答题卡"
            } else {
                tvTitle.text = "练习答题卡 总分 $totalScore"
            }
        } else {
            if (score == null) {
                tvTitle.text = "题目答题卡"
            } else tvTitle.text = "题目答题卡 总分 $totalScore"
        }
        // In review mode the score view is shown with ScoreMode.NONE; a null score hides it again,
        // while a score of 8 is passed on as 8.0f.
        if (isReview) {
            val stvScore = inflate.findViewById<ScoreTextView>(R.id.stvScore)
            stvScore.visibility = View.VISIBLE
            stvScore.setScoredMode(ScoreTextView.ScoreMode.NONE)
            val score1 = assignmentBean.score
            if (score1 != null) {
                stvScore.setScore(score1.toFloat())
            } else {
                stvScore.visibility = View.GONE
            }
        }
        return inflate
    }

    fun getDescView(context: Context, assignmentBean: ReceiveAssignmentDTO): View {
        val tv = LayoutInflater.from(context)
            .inflate(R.layout.assignment_question_desc, null) as TextView
        // A null or empty description hides the view but still returns it, so callers can add it
        // without checking.
        if (!TextUtils.isEmpty(assignmentBean.description)) {
            tv.visibility = View.VISIBLE
            tv.text = assignmentBean.description
        } else {
            tv.visibility = View.GONE
        }
        return tv
    }

    fun getStemHeadView(context: Context, isPreview: Boolean): View {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_assignment_head, null)
        // isPreview chooses the assignment_practise string and otherwise assignment_subject.
        inflate?.findViewById<TextView>(R.id.tvTitle)?.let {
            if (isPreview) {
                it.text =
                    context.resources.getString(R.string.assignment_practise)
            } else {
                it.text =
                    context.resources.getString(R.string.assignment_subject)
            }
        }
        return inflate
    }
}
