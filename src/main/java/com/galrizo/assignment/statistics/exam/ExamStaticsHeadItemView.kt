/*
 * Renders one cell of the exam statistics header in one of three styles, chosen by the bean's
 * style code: a teacher grade taken from a CommentsBean, a pair of scores, or a rank. setData
 * dispatches to handleComment, handleAverage or handleRank. Each of these decides whether tvGrade
 * or llScore is shown and fills tvDesc. The accent colour comes from getTextColor, which switches
 * to black on e-ink devices.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.galrizo.api.response.CommentsBean
import com.galrizo.assignment.R
import com.galrizo.assignment.dialog.CommentDialog
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.MacUtil
import kotlinx.android.synthetic.main.assignment_exam_statistics_head_item.view.*

class ExamStaticsHeadItemView(context: Context) : ConstraintLayout(context) {



    // Which fields are required depends on style. STYLE_GRADE needs commentsBean. STYLE_AVERAGE
    // needs desc, while str1 and str2 may be null. STYLE_RANK needs str1 and desc. The `!!` in
    // setData throws a NullPointerException when a required field is null.
    data class ExamStaticsHeadItemBean(
        val style: Int,
        val commentsBean: CommentsBean? = null,
        val str1: String? = null,
        val str2: String? = null,
        val desc: String? = null
    )


    init {
        LayoutInflater.from(context)
            .inflate(R.layout.assignment_exam_statistics_head_item, this, true)
    }

    fun getTextColor(): Int {
        return if (MacUtil.isEink())
            resources.getColor(R.color.eink_black_color)
        else
            resources.getColor(R.color.color_22BA64)
    }

    fun setData(data: ExamStaticsHeadItemBean) {
        // A style value other than the three constants matches no branch, so the view keeps the
        // state of its inflated layout.
        when (data.style) {
            STYLE_GRADE -> {
                data.commentsBean!!.let { handleComment(it) }
            }
            STYLE_AVERAGE -> {
                tvGrade.visibility = View.GONE
                llScore.visibility = View.VISIBLE
                handleAverage(data.str1, data.str2, data.desc!!)
            }
            STYLE_RANK -> {
                tvGrade.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps llScore's space in the layout, so cells of
                // different styles keep the same height.
                llScore.visibility = View.INVISIBLE
                tvGrade.setTextColor(getTextColor())
                data.str1!!.let { handleRank(it, data.desc!!) }
            }
        }
    }

    private fun handleRank(rank: String, desc: String) {
        tvGrade.text = rank
        tvGrade.setTextColor(getTextColor())
        tvDesc.text = desc
    }

    private fun handleAverage(score1: String? = null, score2: String? = null, desc: String) {
        tvScore1.setTextColor(getTextColor())
        // A missing score is shown as "-", so null input for both scores gives "-" and "-".
        tvScore1.text = score1 ?: "-"
        tvScore2.text = score2 ?: "-"
        tvDesc.text = desc
    }

    private fun handleComment(bean: CommentsBean) {
        tvGrade.visibility = View.VISIBLE
        llScore.visibility = View.INVISIBLE
        val desc = "老师评级 " + "留言>"
        // Only the trailing "留言>" segment is highlighted in the accent colour, which marks it as
        // the tappable part.
        tvDesc.text = BaseUiUtil.highLightStr(desc, "留言>",getTextColor(),true)

        // The grade is converted with toInt and mapped by CommentDialog into label text and a
        // colour, and that colour overrides the accent colour.
        val (str, color) = CommentDialog.getGrade(context, bean.grade.toInt())
        tvGrade.text = str
        tvGrade.setTextColor(color)
        // Without comment text, tvDesc is hidden, so the highlighted prompt and its click listener
        // cannot be reached.
        if (bean.comment.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            // The click handler casts the context to FragmentActivity, so a view built with any
            // other context throws ClassCastException when tapped.
            tvDesc.setOnClickListener {
                CommentDialog().apply {
                    setComment(bean)
                }.show((context as FragmentActivity).supportFragmentManager, "comment_dialog")
            }
        }
    }

    companion object {
        val STYLE_GRADE = 1
        val STYLE_AVERAGE = 2
        val STYLE_RANK = 3
    }
}
