/*
 * Turns one MarkAssignmentDTO into the PendingItem display contract used by the review list. Each
 * property getter builds its value from the wrapped item on every read and returns a visibility
 * flag, a text size and a label or resource. The private submitAndChecked test links two getters:
 * the supply-count checkbox is hidden and the score line is shown exactly when it holds. The
 * object keeps no state apart from item, and preload status is fixed.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.PreloadStatus
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.FifthTimes
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.TimeFormatUtils
import com.galrizo.base.utils.TimeUtils

import java.io.Serializable

/**
 * 批阅状态的试卷
 */
class PendingAssignmentReview(val item: MarkAssignmentDTO) : PendingItem, Serializable {

    /**
     * True only when the submit state is anything other than not-submitted and the check state
     * reports checked; scoreProperties and supplyCountProperties both depend on it.
     */
    private fun submitAndChecked() =
        !item.submitState.isNotSubmit() && item.checkState.isChecked()

    override val id: String
        get() = item.publishId.toString()
    /**
     * Reads always return DEFAULT and the setter discards the value, so callers cannot change
     * preload state on this type.
     */
    override var preloadStatus: PreloadStatus
        get() = PreloadStatus.DEFAULT
        set(status) = Unit

    override val assignmentClassify: AssignmentClassify
        get() = item.classify

    override val titleProperties: Pair<Float, String>
        get() {
            val time = item.pubtime
            // Compares the publish year with the current year: if they match, the shorter
            // sFormatMD prefix is used, otherwise sFormatZ; the title size is fixed at 19.
            val timeStr = if (TimeUtils.timeFormat(time, TimeUtils.sFormatY) ==
                TimeUtils.timeFormat(System.currentTimeMillis(), TimeUtils.sFormatY)
            ) {
                TimeUtils.timeFormat(time, TimeUtils.sFormatMD) + " " + item.name
            } else {
                TimeUtils.timeFormat(time, TimeUtils.sFormatZ) + " " + item.name
            }
            return Pair(19F, timeStr)
        }
    override fun showClockImage(): Boolean = item.expedited
    override fun showStatistics() = false

    override val supplyCountProperties: Triple<Boolean, Float, String>
        get() {
            val countStr = "班级已交 ${item.submittedNumber}/${item.headcount}"
            val textSize = textNormalSize()
            // The checkbox appears only when at least one student has submitted and the item is
            // not already submitted-and-checked; for example 0/30 gives false.
            val showCheckBox = item.submittedNumber.toInt() > 0 && !submitAndChecked()
            return Triple(showCheckBox, textSize, countStr)
        }

    override val useSchoolProperties: Triple<Boolean, Float, String>
        get() {
            val textSize = textNormalSize()
            val text = buildString {
                append("使用学校：")
                // The separator is added after every name except the one whose index equals
                // lastIndex, so three schools yield two separators.
                item.usedResourceSchools?.forEachIndexed { index, resourceSchool ->
                    append(resourceSchool.name)
                    if (index != item.usedResourceSchools?.lastIndex) append("、")
                }
            }
            // The row is shown only when the item is referenced and the school list is non-null
            // and non-empty; otherwise the prefix-only text is built but hidden.
            return Triple(item.isReferenced && item.usedResourceSchools?.isNullOrEmpty() == false, textSize, text)
        }

    override val hanNewsProperties: Pair<Boolean, Int>
        get() = Pair(false, R.drawable.assignment_shape_dots_red)

    override val publishDateProperties: Pair<Float, String>
        get() {
            val textSize = textNormalSize()
            val text = "发布时间：" + TimeUtils.timeFormat(item.pubtime, "yyyy/MM/dd  HH:mm")
            return Pair(textSize, text)
        }

    override val gradeAndSubjectProperties: Pair<Float, String>
        get() {
            val textSize = textNormalSize()
            // A null grade or subject appears as the literal text null, because string templates
            // render null that way.
            val gradeAndSubjectTile = "${item.grade?.name} • ${item.subject?.name}"
            return Pair(textSize, gradeAndSubjectTile)
        }

    override val limitTimeProperties: Triple<Boolean, Float, String>
        get() {
            val textSize = textNormalSize()
            // The flag is false when limitTime is null, so the null text in the label below is
            // never meant to be shown.
            val showlimit = item.classify == AssignmentClassify.EXAM && item.limitTime != null
            val limitTimeStr = "作答时长：${item.limitTime}分钟"
            return Triple(showlimit, textSize, limitTimeStr)
        }

    override val scoreProperties: Triple<Boolean, Float, String>
        get() {
            val textSize = textNormalSize()
            // There are four outcomes: score above zero with a valid rate gives score plus
            // percent; score above zero with a null or negative rate gives score plus a dash;
            // otherwise only the rate or a dash is shown. For example, score 0 with rate 85 gives
            // the rate-only form.
            val scoreRateAndScoreStr = if ((item.score?.toFloat() ?: 0F) > 0) {
                if (item.scoringRate == null || item.scoringRate.toFloat() < 0) {
                    "${CommonUtil.convertScore(item.score)}分 • 得分率-"
                } else {
                    val score = CommonUtil.convertScore(item.score)
                    val percent = CommonUtil.convertScore(item.scoringRate)
                    "${score}分 • 得分率${percent}%"
                }
            } else if (item.scoringRate == null || item.scoringRate.toFloat() < 0) {
                "得分率-"
            } else {
                "得分率${CommonUtil.convertScore(item.scoringRate)}%"
            }
            return Triple(submitAndChecked(), textSize, scoreRateAndScoreStr)
        }
    override val deadLineProperties: Triple<Boolean, Float, String>
        get() {
            val textSize = textNormalSize()
            var hasDeadline = false
            val desc: String = if (item.classify == AssignmentClassify.EXAM && item.answerTime != null) {
                hasDeadline = item.answerTime != null
                "作答时间：" + TimeFormatUtils.timeStampToYYYYMMDDHHMM(item.answerTime!!.begin) + "-" +
                        "${TimeFormatUtils.timeStampToHHMM(item.answerTime!!.end)}"
            } else ""
            var newStr = desc
            // When there is no answer window and the answer is not submitted, a positive deadline
            // replaces the text and sets the flag; a null deadline counts as 0 and stays hidden.
            if (item.answerTime == null && item.submitState != AssignmentSubmitStateEnum.SUBMITED_ANSWER) {
                val time = item.deadline ?: 0L
                if (time > 0) {
                    hasDeadline = true
                    newStr = "提交截止时间：" + TimeUtils.timeFormat(time, "yyyy/MM/dd  HH:mm")
                }
            }
            return Triple(hasDeadline, textSize, newStr)
        }
    /**
     * The delayed marker is never shown for review items.
     */
    override fun showDelayed() = Pair(false, textNormalSize())
    override val answerLimitProperties: Triple<Boolean, Float, String>
        get() {
            val textSize = textNormalSize()
            val showLimit: Boolean
            val limitTimeStr =
                if (item.classify == AssignmentClassify.EXAM) {
                    showLimit = item.answerTime != null
                    "定时作答"
                } else {
                    showLimit = (item.limitTime ?: 0) > 0
                    "限时作答"
                }
            return Triple(showLimit, textSize, limitTimeStr)
        }
    override fun isConvertPreload() = false
    /**
     * Returns the argument unchanged, so sizes are 14 unless a caller passes another value, such
     * as 16 below.
     */
    override fun textNormalSize(defaultAndroidSize: Float) = defaultAndroidSize
    override val handleStatueProperties: FifthTimes<Int, Int, Float, Int, String>
        get() {
            val textSize = textNormalSize(16F)
            val iconColorStatusBkg: Int
            val borderRadiusBkg: Int
            val checkStateIcon: Int
            // Checking is tested before checked, so checking wins if both report true; every other
            // state falls to the gray unchecked styling.
            when {
                item.checkState.isChecking() -> {
                    iconColorStatusBkg = R.color.color_f2ad0e
                    borderRadiusBkg = R.drawable.assignment_list_checking
                    checkStateIcon = R.drawable.assignment_list_icon_checking
                }
                item.checkState.isChecked() -> {
                    iconColorStatusBkg = R.color.color_22BA64
                    borderRadiusBkg = R.drawable.assignment_list_checked
                    checkStateIcon = R.drawable.assignment_list_icon_checked
                }
                else -> {
                    iconColorStatusBkg = R.color.eink_gray_color
                    borderRadiusBkg = R.drawable.assignment_list_uncheck
                    checkStateIcon = R.drawable.assignment_list_icon_uncheck
                }
            }

            // The argument order is border drawable, color, text size, icon, state name, which
            // differs from the local declaration order; consumers must read the slots in this
            // order.
            return FifthTimes(
                borderRadiusBkg, iconColorStatusBkg, textSize, checkStateIcon,
                item.checkState.getName()
            )
        }
}
