/*
 * A score display that inflates a layout holding a score label and a mark image, styled from the
 * ScoreTextView attributes. The init block reads the mark icons, text size and color, inflates the
 * layout, then decorates and styles the label. setScore formats a value through
 * CommonUtil.convertScore, and setScoredMode picks which icon, if any, the image shows.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.galrizo.assignment.R
import com.galrizo.assignment.utils.CommonUtil

class ScoreTextView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    var scoreTextView: TextView
    var scoreModeImageView: AppCompatImageView
    var textSize = 18f
    var textColor = Color.BLACK
    var rightIcon: Drawable? = null
    var wrongIcon: Drawable? = null
    var halfRightIcon: Drawable? = null
    var equalIcon: Drawable? = null


    init {
        val attributes = context.obtainStyledAttributes(attr, R.styleable.ScoreTextView)
        attributes.apply {
            rightIcon = getDrawable(R.styleable.ScoreTextView_stv_right_icon)
            wrongIcon = getDrawable(R.styleable.ScoreTextView_stv_wrong_icon)
            halfRightIcon = getDrawable(R.styleable.ScoreTextView_stv_half_right_icon)
            equalIcon = getDrawable(R.styleable.ScoreTextView_stv_equal_icon)
            // getDimension returns pixels, so the size is later applied with COMPLEX_UNIT_PX to
            // avoid scaling it twice. The 18f fallback is therefore 18 px, not 18 sp.
            textSize = getDimension(R.styleable.ScoreTextView_stv_text_size, 18f)
            textColor = getColor(R.styleable.ScoreTextView_stv_text_color, Color.BLACK)
            recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.assignment_layout_score_textview, this, true)
        scoreTextView = findViewById(R.id.tvScore)
        scoreModeImageView = findViewById(R.id.tvMode)


        // equalIcon goes below the score label, sized 14 by 12 dp; setScoredMode does not use it.
        equalIcon?.let {
            it.setBounds(0, 0, convertDpToPx(14f), convertDpToPx(12f))
            scoreTextView.setCompoundDrawables(
                scoreTextView.compoundDrawables[0],
                scoreTextView.compoundDrawables[1],
                scoreTextView.compoundDrawables[2],
                equalIcon
            )
        }

        scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        scoreTextView.setTextColor(textColor)
    }

    fun setScore(score: Float) {
        scoreTextView.text = CommonUtil.convertScore(score)
    }

    fun showScore(show: Boolean) {
        scoreTextView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setScoredMode(mode: ScoreMode) {
        // NONE, or a mode whose icon was not set in XML, yields null and hides the image.
        val drawable = when (mode) {
            ScoreMode.RIGHT ->
                rightIcon

            ScoreMode.HALF_RIGHT ->
                halfRightIcon

            ScoreMode.WRONG ->
                wrongIcon

            else -> null
        }

        if (drawable == null) {
            scoreModeImageView.visibility = View.GONE
        } else {
            scoreModeImageView.visibility = View.VISIBLE
            // At density 2.75 this gives 99 by 99 px.
            drawable.setBounds(0, 0, convertDpToPx(36f), convertDpToPx(36f))
            scoreModeImageView.setImageDrawable(drawable)
        }
    }

    enum class ScoreMode {
        NONE, RIGHT, WRONG, HALF_RIGHT
    }

    /**
     * dp转换成px
     */
    private fun convertDpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Math.round rounds to the nearest pixel; for example, 14dp at density 2.75 is 38.5, which
        // becomes 39.
        return Math.round(dp * scale)
    }

}
