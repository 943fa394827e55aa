/*
 * Header cell that shows either two score or time figures with a caption, or a teacher grade with
 * an optional comment link. handleScoreData shows the figures row and hides the grade views.
 * handleCommentData does the reverse and fills in the grade from a CommentsBean. Each method sets
 * every visibility itself, so one view can switch between the two modes on any call.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galrizo.api.response.CommentsBean
import com.galrizo.assignment.R
import com.galrizo.assignment.dialog.CommentDialog

/**
 * 统计时间头部
 */
class CountHeaderView constructor(context: Context, asset: AttributeSet? = null) :
    RelativeLayout(context, asset){

    private val tv1: TextView
    private val tv2: TextView
    private val desc: TextView
    private val scoreLayout:LinearLayout
    private val tvGrade:TextView
    private val tvComment:TextView

    /**
     * The type picks the unit suffix and the caption in handleScoreData; TYPE_COMMENT only sets a
     * caption there.
     */
    companion object{
        const val TYPE_SCORE = 0
        const val TYPE_SCORE_PERCENT = 1
        const val TYPE_ASSIGNMENT_TIME = 2
        const val TYPE_MF_TIME = 3
        const val TYPE_COMMENT = 4
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_assignment_count_header_item,this,true)
        tv1 = findViewById(R.id.tvS1)
        tv2 = findViewById(R.id.tvS2)
        desc = findViewById(R.id.tvDes)
        scoreLayout = findViewById(R.id.llTop)
        tvGrade = findViewById(R.id.tvGrade)
        tvComment = findViewById(R.id.tvComment)
    }

    /**
     * Null or empty values show "-". E.g. num1 "85", num2 "90" with TYPE_SCORE_PERCENT show "85%"
     * and "90%", while TYPE_ASSIGNMENT_TIME shows "85" and "90min"; only the percent type adds a
     * suffix to num1.
     */
    fun handleScoreData(num1:String?, num2:String?, type:Int){
        scoreLayout.visibility = View.VISIBLE
        tvGrade.visibility = View.GONE
        tvComment.visibility = View.GONE
        if(num1.isNullOrEmpty()){
            tv1.text = "-"
        }else{
            if(type == TYPE_SCORE_PERCENT){
                tv1.text = num1+"%"
            }else{
                tv1.text = num1
            }
        }

        if(num2.isNullOrEmpty()){
            tv2.text = "-"
        }else{
            // No case matches TYPE_COMMENT, so tv2 keeps whatever text it had.
            when(type){
                TYPE_SCORE -> tv2.text = num2
                TYPE_SCORE_PERCENT -> tv2.text = num2+"%"
                TYPE_ASSIGNMENT_TIME -> tv2.text = num2+"min"
                TYPE_MF_TIME -> tv2.text = num2+"min"
            }
        }

        when(type){
            TYPE_SCORE -> {
                desc.text = "我的得分/满分"
            }
            TYPE_SCORE_PERCENT -> {
                desc.text = "我的得分率/班平"
            }
            TYPE_ASSIGNMENT_TIME -> {
                desc.text = "我的作业单用时/班平"
            }
            TYPE_MF_TIME -> {
                desc.text = "我的材料用时/班平"
            }
            TYPE_COMMENT -> {
                desc.text = "教师评级"
            }
        }

    }


    /**
     * The figures row becomes INVISIBLE rather than GONE, so it still takes its space. A null bean
     * changes only visibilities and leaves earlier texts in place.
     */
    fun handleCommentData(commentsBean: CommentsBean?,type:Int){
        scoreLayout.visibility = View.INVISIBLE
        tvGrade.visibility = View.VISIBLE
        tvComment.visibility = View.VISIBLE

        commentsBean?.let {
            // The pair's first value becomes the grade text and its second the text color.
            val grade = CommentDialog.getGrade(context, it.grade.toInt())
            tvGrade.text = grade.first
            tvGrade.setTextColor(grade.second)
            desc.text = "老师评级"
            if(commentsBean.comment.isNullOrEmpty()){
                tvComment.visibility = View.GONE
            }else{
                tvComment.visibility = View.VISIBLE
                tvComment.setOnClickListener {
                    val dialog = CommentDialog()
                    dialog.setComment(commentsBean)
                    // The context must be a FragmentActivity, otherwise this cast throws
                    // ClassCastException.
                    dialog.show((context as FragmentActivity).supportFragmentManager,"comment_dialog")
                }
            }
        }
    }


}
