/*
 * Creates an add-paper text button styled with MaterialsAddPaperBtn and pinned to the bottom of
 * its RelativeLayout parent; implementers supply setNoPaper.
 */
package com.galrizo.assignment.android.view.answerboard

import android.content.Context
import android.view.ContextThemeWrapper
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrizo.assignment.R

interface AnswerPaperImpl {
    fun createAddBtn(context: Context): TextView {
        // The style reaches the TextView only through the ContextThemeWrapper, since no style
        // argument is passed to the constructor.
        return TextView(ContextThemeWrapper(context, R.style.MaterialsAddPaperBtn)).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            text = "加纸"
        }
    }

    fun setNoPaper(no: Boolean)
}
