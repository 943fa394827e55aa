/*
 * Defines the contract for per-classification factories that fill the stem and answer lists with
 * header and footer views, plus shared default helpers those factories call. Each helper either
 * inflates a layout with no parent or asks the markdown delegate for a view, then fills in text
 * from the MarkAssignmentDTO. The helpers only build views; the implementing factory decides which
 * ones to add and in what order. The answer-card header combines a title, an optional total score
 * and the student's own score.
 */
package com.galrizo.assignment.stureview

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.view.ScoreTextView

interface IQSAdapterFactory {

    /**
     * hasContent defaults to true here, and overriding implementations inherit that default
     * because Kotlin does not let overrides redeclare it.
     */
    fun buildStemAdapterParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean = true, adapter: AbsStuReviewStemAdapter)

    fun buildContentAdapterParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean = true, adapter: AbsStuReviewContentAdapter)

    /**
     * 生成题目描述
     */
    fun generateDescView(context: Context, stuReviewDTO: MarkAssignmentDTO): TextView {
        // Inflating with a null parent means the XML root's layout params are not applied until
        // the adapter attaches the view.
        return (LayoutInflater.from(context).inflate(R.layout.assignment_question_desc, null) as TextView)
                .apply {
                    // TextUtils.isEmpty treats only null or "" as empty, so a whitespace-only
                    // description would still show if this is called directly; the factories skip
                    // blank ones before calling.
                    if (TextUtils.isEmpty(stuReviewDTO.description)) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = stuReviewDTO.description
                    }
                }
    }

    /**
     * 生成 反馈视图
     */
    fun generateMdFeedbackMdView(context: Context, mdDelegate: AbsStuReviewMDDelegate): View {
        // The feedback view comes wholly from the delegate; nothing here changes it.
        return mdDelegate.generateFeedbackView()
    }

    /**
     * 生成 md 视图
     */
    fun generateMdView(context: Context, mdDelegate: AbsStuReviewMDDelegate): View {
        return mdDelegate.generateMdView()
    }

    /**
     * 生成 题目头部
     */
    fun generateStemHeadView(context: Context, isPreview: Boolean): View {
        // Uses the same layout as getAnswerHeadView; only the title string differs.
        val stemHeadView = LayoutInflater.from(context).inflate(R.layout.item_assignment_head, null)
        stemHeadView?.apply {
                    findViewById<TextView>(R.id.tvTitle)
                            .apply {
                                // isPreview picks the practise title string; otherwise the subject
                                // title string is used.
                                if (isPreview) {
                                    text = context.resources.getString(R.string.assignment_practise)
                                } else {
                                    text = context.resources.getString(R.string.assignment_subject)
                                }
                            }
                }
        return stemHeadView
    }

    /**
     * 生成答题卡头部
     */
    fun getAnswerHeadView(context: Context, stuReviewDTO: MarkAssignmentDTO, isPreview: Boolean, showTitle: Boolean): View {
        // Declared without a value and assigned exactly once inside the also block, so the title
        // view can be reused below.
        val answerTitle: TextView
        val headerView = LayoutInflater.from(context).inflate(R.layout.item_assignment_head, null)
                .also {
                    answerTitle = it.findViewById<TextView>(R.id.tvTitle)
                            .apply {
                                // The return is a non-local return from getAnswerHeadView. When
                                // showTitle is false, the bare header is returned with its title
                                // hidden, so neither the score text nor the score view is set.
                                if (!showTitle) {
                                    visibility = View.GONE
                                    return it
                                }
                            }
                }

        val fullScore = stuReviewDTO.fullScore
        // A non-null fullScore is converted to Float and formatted by CommonUtil.convertScore
        // before being appended after 总分.
        val score = if (fullScore == null) "0" else CommonUtil.convertScore(fullScore.toFloat())
        // Preview items use the 练习答题卡 prefix and others use 题目答题卡. The total is appended only when
        // fullScore is non-null.
        if (isPreview) {
            if (fullScore == null) {
                answerTitle.text = "练习答题卡"
            } else {
                answerTitle.text = "练习答题卡 总分 $score"
            }
        } else {
            if (fullScore == null) {
                answerTitle.text = "题目答题卡"
            } else {
                answerTitle.text = "题目答题卡 总分 $score"
            }
        }
        headerView.findViewById<ScoreTextView>(R.id.stvScore)
                .apply {
                    // Unmarked items hide the score view and return the header at once.
                    if (!stuReviewDTO.isMarked) {
                        visibility = View.GONE
                        return headerView
                    }
                    visibility = View.VISIBLE
                    setScoredMode(ScoreTextView.ScoreMode.NONE)
                    // A marked item with no myFullScore also hides the score view; otherwise the
                    // score shows with ScoreMode.NONE.
                    if (stuReviewDTO.myFullScore != null) {
                        setScore(stuReviewDTO.myFullScore!!.toFloat())
                    } else {
                        visibility = View.GONE
                    }
                }
        return headerView
    }

}
