/*
 * Turns one received-assignment DTO into the display values a PendingItem list row asks for: each
 * property reads the wrapped item and returns a pair or triple of visibility flag, text size and
 * label text. No values are cached, so every read reflects the item's current fields and the
 * current clock. The private submitAndChecked check ties several parts together: it hides the
 * class submission count and shows the score and statistics once the assignment is both submitted
 * and checked. The only state written back is preloadStatus, which goes straight into the shared
 * DTO.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.AssignmentCheckStateEnum
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.PreloadStatus
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.FifthTimes
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.TimeFormatUtils
import com.galrizo.base.utils.TimeUtils

class ReceiveAssignmentCompleted(val item: ReceiveAssignmentDTO) : PendingItem {

    /**
     * True only when the submit state is anything other than not-submitted and the check state
     * reports checked.
     */
    private fun submitAndChecked(): Boolean {
        return !item.submitState.isNotSubmit() && item.checkState.isChecked()
    }

    /**
     * Round-trips receivedId through Long, so the id is the decimal form of that number.
     */
    override val id: String get() = item.receivedId.toLong().toString()

    override var preloadStatus: PreloadStatus
        get() = item.preloadStatus
        set(status) {
            item.preloadStatus = status
        }

    override val assignmentClassify: AssignmentClassify get() = item.classify

    /**
     * Compares publish year with the current year: a same-year item gets the sFormatMD prefix
     * before its name, any other year gets sFormatZ, always at size 19.
     */
    override val titleProperties: Pair<Float, String> get() {
        val result = if (TimeUtils.timeFormat(
                item.pubtime,
                TimeUtils.sFormatY
            ) == TimeUtils.timeFormat(System.currentTimeMillis(), TimeUtils.sFormatY)
        ) {
            TimeUtils.timeFormat(item.pubtime, TimeUtils.sFormatMD) + " " + item.name
        } else {
            TimeUtils.timeFormat(item.pubtime, TimeUtils.sFormatZ) + " " + item.name
        }
        return 19f to result
    }

    /**
     * Shown when at least one classmate has submitted and this item is not yet
     * submitted-and-checked; with 12 of 40 submitted the label ends "12/40".
     */
    override val supplyCountProperties: Triple<Boolean, Float, String> get() {
        return Triple(
            item.submittedNumber > 0 && !submitAndChecked(),
            textNormalSize(),
            "${"班级已交"} ${item.submittedNumber}/${item.headcount}"
        )
    }

    override val useSchoolProperties: Triple<Boolean, Float, String> get() = Triple(
        item.isReferenced,
        textNormalSize(),
        StringBuilder().apply {
            append("${"使用学校："}")
            // Names are joined with "、" and none follows the last, so schools A and B give
            // "使用学校：A、B"; an empty list leaves just the prefix.
            item.usedResourceSchools.forEachIndexed { index, schoolItem ->
                append(schoolItem.name)
                if (index != item.usedResourceSchools.lastIndex) {
                    append("、")
                }
            }
        }.toString()
    )

    /**
     * The red dot drawable is flagged visible only while the item is unread.
     */
    override val hanNewsProperties: Pair<Boolean, Int> get() =
        (!item.read) to R.drawable.assignment_shape_dots_red

    override val publishDateProperties: Pair<Float, String> get() = textNormalSize() to
            "${"发布时间："}${TimeUtils.timeFormat(item.pubtime, "yyyy/MM/dd  HH:mm")}"

    override val gradeAndSubjectProperties: Pair<Float, String> get() =
        textNormalSize() to "${item.grade?.name} • ${item.subject?.name}"

    override val limitTimeProperties get() = Triple(
        item.classify == AssignmentClassify.EXAM && item.limitTime != null,
        textNormalSize(),
        "作答时长：${item.limitTime}分钟"
    )

    override val scoreProperties: Triple<Boolean, Float, String> get() {
        // Score 85 with rate 90 gives "85分 • 得分率90%"; a null or negative rate prints "-", and a
        // null or non-positive score drops the score part entirely.
        val scoreText = if ((item.score?.toFloat() ?: 0f) > 0f) {
            if (item.scoringRate != null && item.scoringRate.toFloat() >= 0f)
                "${CommonUtil.convertScore(item.score)}分 • 得分率${CommonUtil.convertScore(item.scoringRate)}%"
            else
                "${CommonUtil.convertScore(item.score)}分 • 得分率-"
        } else {
            if (item.scoringRate != null && item.scoringRate.toFloat() >= 0f)
                "得分率${CommonUtil.convertScore(item.scoringRate)}%"
            else "得分率-"
        }
        // The score line is visible only after the assignment is submitted and checked.
        return Triple(submitAndChecked(), textNormalSize(), scoreText)
    }

    override fun showStatistics(): Boolean = submitAndChecked()

    override fun isConvertPreload(): Boolean {
        // True for unsubmitted exams whose answer window begins later than now.
        return item.submitState.isNotSubmit() && item.classify == AssignmentClassify.EXAM && item.answerTime != null && item.answerTime!!.begin > System.currentTimeMillis()

    }

    /**
     * The delayed badge can show only when there is no answer window.
     */
    override fun showDelayed(): Pair<Boolean, Float> = ((item.answerTime == null) and item.delayed) to textNormalSize()

    override fun showClockImage(): Boolean = item.expedited

    override val deadLineProperties: Triple<Boolean, Float, String> get() {
        var show = false
        // Exams with an answer window show the full begin date-time and only the end's hour and
        // minute.
        var text = if (item.classify == AssignmentClassify.EXAM && item.answerTime != null) {
            show = true
            "作答时间：${TimeFormatUtils.timeStampToYYYYMMDDHHMM(item.answerTime!!.begin)}-${
                TimeFormatUtils.timeStampToHHMM(
                    item.answerTime!!.end
                )
            }"
        } else ""
        // This branch needs answerTime null, so it never overrides the exam text; when neither
        // branch applies, show stays false with empty text.
        if (item.answerTime == null && item.submitState != AssignmentSubmitStateEnum.SUBMITED_ANSWER && (item.deadline
                ?: 0L) > 0
        ) {
            show = true
            text = "提交截止时间：" + TimeUtils.timeFormat(item.deadline, "yyyy/MM/dd  HH:mm")
        }
        return Triple(show, textNormalSize(), text)

    }

    override val answerLimitProperties: Triple<Boolean, Float, String> get() {
        val text: String
        // Exams are labelled 定时作答 and shown when an answer window exists; everything else is
        // labelled 限时作答 and shown when limitTime is above zero.
        val show = if (item.classify == AssignmentClassify.EXAM) {
            text = "定时作答"
            item.answerTime != null
        } else {
            text = "限时作答"
            (item.limitTime
                ?: 0) > 0
        }
        return Triple(show, textNormalSize(), text)
    }

    /**
     * Slots are null, text color, size 16, null, text; the color and text are decided by two
     * copies of the same branches, so a change to one must be mirrored in the other.
     */
    override val handleStatueProperties: FifthTimes<Int?, Int, Float, Int?, String> get() {
        return FifthTimes(
            null,
            if (item.submitState.isNotSubmit()) {
                // An unsubmitted exam whose window end has passed is shown as 缺考 in the warning
                // color instead of the submit state's name.
                val isMissedExam =
                    item.classify.isExam() && item.answerTime?.end != null && item.answerTime.end < System.currentTimeMillis()
                (if (isMissedExam) "缺考" else item.submitState?.getName()) to R.color.color_FA6533
            } else {
                if (item.checkState == AssignmentCheckStateEnum.CHECKED) {
                    item.checkState?.getName() to R.color.color_22BA64
                } else {
                    ("${item.submitState?.getName()}" +" " +
                            "${item.checkState.getName()}") to R.color.eink_gray_color
                }
            }.second,
            textNormalSize(16f),
            null,
            if (item.submitState.isNotSubmit()) {
                val isMissedExam =
                    item.classify.isExam() && item.answerTime?.end != null && item.answerTime.end < System.currentTimeMillis()
                if (isMissedExam) "缺考" else item.submitState?.getName()
            } else {
                if (item.checkState == AssignmentCheckStateEnum.CHECKED) {
                    item.checkState?.getName()
                } else {
                    ("${item.submitState?.getName()}" +" "+
                            "${item.checkState.getName()}")
                }
            } ?: ""
        )
    }

    /**
     * Returns the requested size unchanged.
     */
    override fun textNormalSize(defaultAndroidSize: Float): Float = defaultAndroidSize
}
