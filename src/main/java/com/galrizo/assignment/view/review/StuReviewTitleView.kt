/*
 * Renders the header of one reviewed question: the index, the type and the grey full score, an
 * optional solution button, a score badge, and an optional stem image. setData drives it. It
 * resets stemImgH, sets up the badge through setScore(data), then calls setStemImage. The image is
 * sized inside a posted block that runs once ivStem has been measured, and only then is stemImgH
 * set. So getRelyHeight called right after setData does not yet include the image. updateState and
 * setScore(Float) let callers change the badge after setData, without rebuilding the header.
 */
package com.galrizo.assignment.view.review

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.stureview.StuReviewAnswerTitleData
import com.galrizo.assignment.stureview.StuReviewShowAnswerEvent
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.utils.loadSVGOrJPNG
import com.galrizo.assignment.view.ScoreTextView

import java.math.BigDecimal
import java.math.RoundingMode

import org.greenrobot.eventbus.EventBus

class StuReviewTitleView : LinearLayout {
    private val tvTitle: TextView
    private val stvScore: ScoreTextView
    private val btnSolution: TextView
    private val ivStem: ImageView
    /**
     * Height in px given to the stem image. It stays 0 until the posted sizing block in
     * setStemImage runs, and is read by getRelyHeight.
     */
    private var stemImgH = 0

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.assignment_layout_stu_review_answer_title, this, true)

        tvTitle = findViewById(R.id.tvTitle)
        stvScore = findViewById(R.id.stvScore)
        btnSolution = findViewById(R.id.btnSolution)
        ivStem = findViewById(R.id.ivStem)
    }

    /**
     * Adds real_36dp to real_12dp plus stemImgH when an image height is known. For example, if
     * 36dp resolves to 108px, 12dp to 36px and stemImgH is 400, the result is 544; with no image
     * it is 108. getDimension gives px as a float, and toInt truncates it.
     */
    fun getRelyHeight(): Int {
        return (if (stemImgH != 0) context.resources.getDimension(R.dimen.real_12dp)
            .toInt() + stemImgH else 0) +
                context.resources.getDimension(R.dimen.real_36dp).toInt()
    }

    fun getScoreView(): ScoreTextView {
        return stvScore
    }

    fun setData(data: StuReviewAnswerTitleData) {
        showAnswerBtn(data)

        // A sub-question is labelled by stemIndex in parentheses, such as "(2)", and others by
        // questionIndex, such as "3". The title then reads "(2).typeName" followed by the score.
        val indexStr = if (data.isSub) "(${data.stemIndex})" else data.questionIndex.toString()
        val typeName = data.questionType.getName()
        // fullScore must be non-null here, because the !! throws NullPointerException otherwise.
        tvTitle.text = Html.fromHtml("$indexStr.$typeName <font color='#595959'>${CommonUtil.convertScore(data.fullScore!!)}分</font>")
        // Reset before setStemImage so that a reused view with no image reports no image height.
        stemImgH = 0
        setScore(data)
        setStemImage(data)
    }

    private fun showAnswerBtn(data: StuReviewAnswerTitleData) {
        if (data.needShowAnswer) {
            btnSolution.visibility = View.VISIBLE
            // The listener captures this data instance, and a later setData replaces it.
            btnSolution.setOnClickListener {
                EventBus.getDefault().post(
                    StuReviewShowAnswerEvent(
                        data.questionId,
                        data.answerUri,
                        data.solutionUri
                    )
                )
            }
        } else {
            btnSolution.visibility = View.GONE
        }
    }

    private fun setStemImage(data: StuReviewAnswerTitleData) {
        val url = data.stemImageItem?.url
        if (!url.isNullOrEmpty()) {
            ivStem.visibility = View.VISIBLE
            // Deferred until after layout, so that ivStem.width is its measured width rather than
            // 0. The width is pinned to that value, and the height comes from StemUtil.getImageH
            // for that width.
            ivStem.post {
                ivStem.layoutParams.width = ivStem.width
                ivStem.layoutParams.height = StemUtil.getImageH(data.stemImageItem, ivStem.width)
                stemImgH = ivStem.layoutParams.height

                // Loads the URL that CommonUtil.getImgRealUrl derives from the stem URL and the
                // measured width.
                loadSVGOrJPNG(
                    context,
                    ivStem,
                    CommonUtil.getImgRealUrl(data.stemImageItem!!.url!!, ivStem.width)
                )
            }
        } else {
            ivStem.visibility = View.GONE
        }
    }

    /**
     * There are three outcomes. Without myScore, the number is hidden and the mode is NONE, but
     * visibility is left as it was, so a badge hidden earlier with GONE stays hidden. With myScore
     * but no markResult, the whole badge is GONE. Otherwise the badge is visible and shows
     * myScore, styled by the result.
     */
    private fun setScore(data: StuReviewAnswerTitleData) {
        if (data.myScore == null) {
            stvScore.showScore(false)
            stvScore.setScoredMode(ScoreTextView.ScoreMode.NONE)
            return
        }

        if (data.markResult == null) {
            stvScore.visibility = View.GONE
            return
        }

        stvScore.visibility = View.VISIBLE
        val mode = when (data.markResult) {
            AssignmentMarkResultEnum.INCORRECT -> {
                stvScore.setScore(data.myScore?.toFloat() ?: 0f)
                stvScore.showScore(true)
                ScoreTextView.ScoreMode.WRONG
            }
            AssignmentMarkResultEnum.ALL_CORRECT -> {       // 全对
                stvScore.setScore(data.myScore?.toFloat() ?: 0f)
                stvScore.showScore(true)
                ScoreTextView.ScoreMode.RIGHT
            }
            AssignmentMarkResultEnum.PARTIALLY_CORRECT -> { // 半对
                stvScore.setScore(data.myScore?.toFloat() ?: 0f)
                stvScore.showScore(true)
                ScoreTextView.ScoreMode.HALF_RIGHT
            }
            else -> {
                stvScore.showScore(false)
                ScoreTextView.ScoreMode.NONE
            }
        }
        stvScore.setScoredMode(mode)
    }

    /**
     * Forces the badge visible and replaces only the number; the current mode stays.
     */
    fun setScore(score: Float) {
        stvScore.visibility = View.VISIBLE
        stvScore.setScore(score)
    }

    /**
     * Derives the shown score from fullScore instead of the student's score: INCORRECT gives 0,
     * ALL_CORRECT gives the full score, and PARTIALLY_CORRECT gives half of it. A null or other
     * result hides the number and sets NONE. Visibility is not changed here.
     */
    fun updateState(remarkType: AssignmentMarkResultEnum?, fullScore: BigDecimal) {
        val mode = when (remarkType) {
            AssignmentMarkResultEnum.INCORRECT -> {     // 错误
                stvScore.showScore(true)
                stvScore.setScore(0f)
                ScoreTextView.ScoreMode.WRONG
            }

            AssignmentMarkResultEnum.ALL_CORRECT -> {   // 全对
                stvScore.setScore(fullScore.toFloat())
                stvScore.showScore(true)
                ScoreTextView.ScoreMode.RIGHT
            }

            AssignmentMarkResultEnum.PARTIALLY_CORRECT -> { // 半对
                // Half is rounded to one decimal with HALF_UP. For example, 5 gives 2.5, 3.5 gives
                // 1.75 and shows 1.8, and 0.25 gives 0.125 and shows 0.1.
                val half = fullScore.divide(BigDecimal(2), 1, RoundingMode.HALF_UP)
                stvScore.setScore(half.toFloat())
                stvScore.showScore(true)
                ScoreTextView.ScoreMode.HALF_RIGHT
            }
            else -> {
                stvScore.showScore(false)
                ScoreTextView.ScoreMode.NONE
            }
        }
        stvScore.setScoredMode(mode)
    }
}
