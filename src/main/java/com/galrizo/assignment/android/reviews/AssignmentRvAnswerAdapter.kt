/*
 * Binds the rows of a review list whose layout is chosen by question type code, using
 * BaseMultiItemQuickAdapter. convert reads each item's question type and hides the nested note
 * list. Unknown types show notes only, and comprehensive types show a title, plus notes in comment
 * mode. Objective and subjective types go to handleObjective or handleSubjective, which set the
 * title, mark icon and score and then call addExtraReviewsNote. That method builds a fresh nested
 * note adapter on every bind and passes it parentWidth, so parentWidth should be set before rows
 * are bound.
 */
package com.galrizo.assignment.android.reviews

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.view.AndroidDraftImgThumbnailView
import com.galrizo.assignment.assignmentreview.AssignmentRvAnswerAdapterImpl
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.datasource.bean.ReviewsAnsweWrapper
import com.galrizo.assignment.datasource.bean.ReviewsAnswerNoteBean
import com.galrizo.assignment.datasource.enum_.ReviewsTypeEnum

/**
 * Takes a mutable copy of the given list, so later changes to the caller's list do not reach the
 * adapter.
 */
class AssignmentRvAnswerAdapter(
    datas: List<ReviewsAnsweWrapper>
) : BaseMultiItemQuickAdapter<ReviewsAnsweWrapper, BaseViewHolder>(datas.toMutableList()), AssignmentRvAnswerAdapterImpl {

    /**
     * Read only when a row is bound, so a new value reaches only the rows bound after it is set.
     */
    var parentWidth = 0

    /**
     * Each choice and judgement code shares the choose layout, and completion and free response
     * share the note layout. convert looks up noteRecycler on every row, so each of these layouts
     * is expected to contain it.
     */
    init {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.assignment_item_answer_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.assignment_item_answer_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.assignment_item_answer_choose)
        addItemType(QuestionType.COMPLETION.code, R.layout.assignment_item_answer_note)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.assignment_item_answer_choose)
        addItemType(QuestionType.FREE_RESPONSE.code, R.layout.assignment_item_answer_note)
        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.assignment_item_answer_comprehensive)
        addItemType(QuestionType.UNKNOWN.code, R.layout.assignment_item_extra_note)
    }

    override fun convert(helper: BaseViewHolder, item: ReviewsAnsweWrapper) {
        val questionTypeBean = QuestionType.getType(item.bean.questionType)
        // Rows are recycled, so the note list is hidden first; a row that showed notes before
        // would otherwise keep them visible.
        helper.getView<RecyclerView>(R.id.noteRecycler).visibility = View.GONE

        // Unknown types get no title, mark or score, only the note list.
        if (questionTypeBean == QuestionType.UNKNOWN) {
            addExtraReviewsNote(helper, item)
            return
        }
        // Comprehensive rows show only the parent title and score, and the note list only in
        // comment mode.
        if (questionTypeBean.isComprehensive) {
            helper.setText(
                R.id.tvTitle,
                Html.fromHtml(
                    "${item.bean.sort}.${QuestionType.getType(item.bean.questionType).getName()} <font color='#595959'>${
                        convertScore(
                            item.bean.score
                        )
                    }分</font>"
                )
            )
            if (item.commentReviewsType == CommentReviewsType.COMMENT) {
                addExtraReviewsNote(helper, item)
            }
            return
        }
        // Both branches route the same way; each handler reads isSub itself to pick the title
        // format. A type that is neither objective nor subjective gets only the hidden note list.
        if (item.isSub) {
            if (questionTypeBean.isObjective) {
                handleObjective(helper, item)
            } else if (questionTypeBean.isSubjective) {
                handleSubjective(helper, item)
            }
        } else {
            if (questionTypeBean.isObjective) {
                handleObjective(helper, item)
            } else if (questionTypeBean.isSubjective) {
                handleSubjective(helper, item)
            }
        }

    }

    /**
     * Sets the title and the mark icon with the earned score, then the notes and the draft image
     * thumbnails. Unlike handleObjective, it has no comment-mode branch, so marks show whenever a
     * mark result is known.
     */
    private fun handleSubjective(helper: BaseViewHolder, item: ReviewsAnsweWrapper) {
        if (item.isSub) {
            // Whiteboard assignments number sub-questions by questionIndex. Otherwise order counts
            // from zero, so order 2 gives the title "(3)."; order!! throws if order is null.
            val subIndex =
                if (item.reviewsType == ReviewsTypeEnum.WHITE_BOARD_ASSIGNMENT) {
                    item.questionIndex
                } else {
                    item.bean.order!! + 1
                }
            helper.setText(
                R.id.tvTitle,
                Html.fromHtml(
                    "($subIndex).${QuestionType.getType(item.bean.questionType).getName()} <font color='#595959'>${
                        convertScore(
                            item.bean.score
                        )
                    }分</font>"
                )
            )
        } else {
            // Top-level titles use sort, for example sort 4 with score "5.0" gives "4.<type name>
            // 5分".
            helper.setText(
                R.id.tvTitle,
                Html.fromHtml(
                    "${item.bean.sort}.${QuestionType.getType(item.bean.questionType).getName()} <font color='#595959'>${
                        convertScore(
                            item.bean.score
                        )
                    }分</font>"
                )
            )
        }
        val ivRightOrWrong = helper.getView<ImageView>(R.id.ivRigntOrWrong)
        val tvScore = helper.getView<TextView>(R.id.tvScore)
        // Made visible again on each bind because the else branch below may have hidden them on a
        // recycled view.
        ivRightOrWrong.visibility = View.VISIBLE
        tvScore.visibility = View.VISIBLE
        when (item.getWrongTrueStatue()) {
            ReviewsAnsweWrapper.MarkResultCode.WRONG -> {
                ivRightOrWrong.setImageResource(R.drawable.assignment_ic_android_wrong)
            }
            ReviewsAnsweWrapper.MarkResultCode.HARF_CORRECT -> {
                ivRightOrWrong.setImageResource(R.drawable.assignment_ic_android_half_right)
            }
            ReviewsAnsweWrapper.MarkResultCode.CORRECT -> {
                ivRightOrWrong.setImageResource(R.drawable.assignment_ic_android_right)

            }
            else -> {
                ivRightOrWrong.visibility = View.INVISIBLE
                tvScore.visibility = View.INVISIBLE
            }
        }
        // Set even when hidden, so the view always holds this item's score.
        tvScore.text = convertScore(item.realScore)
        addExtraReviewsNote(helper, item)
        val draftImgThumb = helper.getView<AndroidDraftImgThumbnailView>(R.id.draftThumb)
        draftImgThumb.setData(item.draftImgList)
    }

    /**
     * In comment mode the mark layout, icon and score are hidden, and the row shows only the title
     * and the note list. Otherwise it also shows the student's answer, the correct answer and the
     * mark.
     */
    private fun handleObjective(helper: BaseViewHolder, item: ReviewsAnsweWrapper) {

        val markLayout = helper.getView<View>(R.id.relateMarkLayout)
        val ivRightOrWrong = helper.getView<ImageView>(R.id.ivRigntOrWrong)
        val tvScore = helper.getView<TextView>(R.id.tvScore)
        val isComment = item.commentReviewsType == CommentReviewsType.COMMENT
        markLayout.visibility = if (isComment) View.GONE else View.VISIBLE
        ivRightOrWrong.visibility = if (isComment) View.GONE else View.VISIBLE
        tvScore.visibility = if (isComment) View.GONE else View.VISIBLE
        if (item.isSub) {
            val subIndex =
                if (item.reviewsType == ReviewsTypeEnum.WHITE_BOARD_ASSIGNMENT) {
                    item.questionIndex
                } else {
                    item.bean.order!! + 1
                }
            helper.setText(
                R.id.tvTitle,
                Html.fromHtml(
                    "($subIndex).${QuestionType.getType(item.bean.questionType).getName()} <font color='#595959'>${convertScore(item.bean.score)}分</font>"
                )
            )
        } else {
            helper.setText(
                R.id.tvTitle,
                Html.fromHtml(
                    "${item.bean.sort}.${QuestionType.getType(item.bean.questionType).getName()} <font color='#595959'>${convertScore(item.bean.score)}分</font>"
                )
            )
        }
        //评语模式下只显示笔记
        if (isComment) {
            addExtraReviewsNote(helper, item)
            return
        }
        // Cleared first so a recycled row keeps no old answer. If several notes fall in the answer
        // region, the last one in the list is shown.
        helper.setText(R.id.tvMyAnswer, "")
        item.studentNote?.forEach {
            if (it.positon?.region == ContentRegion.ANSWER_REGION.value) {
                helper.setText(R.id.tvMyAnswer, "【学生作答】: ${it.answer}")
            }
        }
        helper.setText(R.id.tvRightAnswer, "【正确答案】：${item.bean.objectiveAnswerText}")

        // A status other than the three mark codes hides both the icon and the score.
        when (item.getWrongTrueStatue()) {
            ReviewsAnsweWrapper.MarkResultCode.WRONG -> {
                ivRightOrWrong.setImageResource(R.drawable.assignment_ic_android_wrong)
            }
            ReviewsAnsweWrapper.MarkResultCode.HARF_CORRECT -> {
                ivRightOrWrong.setImageResource(R.drawable.assignment_ic_android_half_right)
            }
            ReviewsAnsweWrapper.MarkResultCode.CORRECT -> {
                ivRightOrWrong.setImageResource(R.drawable.assignment_ic_android_right)

            }
            else -> {
                ivRightOrWrong.visibility = View.INVISIBLE
                tvScore.visibility = View.INVISIBLE
            }
        }
        tvScore.text = convertScore(item.realScore)
        addExtraReviewsNote(helper, item)
    }


    /**
     * Builds a new layout manager and note adapter on every bind, so no note state carries over
     * between items that share a recycled view.
     */
    private fun addExtraReviewsNote(helper: BaseViewHolder, item: ReviewsAnsweWrapper) {
        val noteRR = helper.getView<RecyclerView>(R.id.noteRecycler)
        noteRR.visibility = View.VISIBLE
        noteRR.layoutManager = LinearLayoutManager(context)
        // Swallow touches so the nested list does not take them
        noteRR.setOnTouchListener { _, _ ->
            true
        }
        noteRR.width
        val adapter = AssignmentRvAnswerNoteAdapter().apply {
            setParentWidth(this@AssignmentRvAnswerAdapter.parentWidth)
        }
        noteRR.adapter = adapter
        //批注数据源
        val commentNoteList = item.commentNotes
        // Comment notes take priority when there is at least one. A null or empty list falls back
        // to the answer notes from getAllNoteFromAnswerWrapper.
        if (commentNoteList?.isNotEmpty() == true) {
            adapter.setList(getAllNoteFromCommentWrapper(item))
        } else adapter.setList(getAllNoteFromAnswerWrapper(item))
    }

    /**
     * Flattens the comment notes into one list in their original order. It keeps only the remark
     * sources in the answer region, and each one becomes a note bean with only its remark source
     * set. Notes with no such source add nothing.
     */
    private fun getAllNoteFromCommentWrapper(item: ReviewsAnsweWrapper): List<ReviewsAnswerNoteBean> {
        val resultList =
            mutableListOf<ReviewsAnswerNoteBean>()
        item.commentNotes?.forEach { note ->
            val remarkSourceList = note.remarkSourceList.filter { it.region == ContentRegion.ANSWER_REGION.value }
            remarkSourceList.forEach { remarkSourceBean ->
                resultList.add(
                    ReviewsAnswerNoteBean(null, null, null, remarkSourceBean, null)
                )
            }
        }
        return resultList
    }

    /**
     * Whole numbers print without a decimal part: 5.0 gives "5", and 4.5 gives "4.5". A negative
     * value with a fraction also takes the integer branch because its remainder is negative, so
     * -1.5 gives "-1".
     */
    private fun convertScore(score: Float?): String {
        if (score == null) return "0"
        return if (score % 1 <= 0) "${score.toInt()}" else "$score"
    }

    /**
     * Null, empty, "-1" and "null" all give "0"; any other string is parsed as a float, for
     * example "2.50" gives "2.5". toFloat throws NumberFormatException for text that is not a
     * number.
     */
    private fun convertScore(score: String?): String {
        return if (TextUtils.isEmpty(score) || score == "-1" || score == "null") "0" else convertScore(score?.toFloat())
    }
}
