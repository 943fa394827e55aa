/*
 * A popup that shows the given text in the assignment_exam_pop_hint layout at a caller-chosen
 * width. All setup happens in init, so the window is ready to show once constructed.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.galrizo.assignment.R

class ExamHintPopWindow(
    val context: Context, val content: String, popWidth: Int
) : PopupWindow(context) {

    private val ivTriangle: ImageView

    init {
        setContentView(
            LayoutInflater.from(context).inflate(
                R.layout.assignment_exam_pop_hint, null
            )
        )
        // This lookup must follow setContentView, because contentView holds the inflated layout
        // only after that call.
        ivTriangle =
            contentView.findViewById(R.id.ivTriangle)
        width = popWidth
        isFocusable = true//如果不设置PopupWindow中的内容无法点击
        isOutsideTouchable = true//点击周边PopupWindow消失
        // A color of 0 gives a fully transparent background, so only the layout's own drawing
        // shows.
        setBackgroundDrawable(ColorDrawable(0))
        val tv = contentView.findViewById<TextView>(R.id.tv)
        tv.text = content
    }
}
