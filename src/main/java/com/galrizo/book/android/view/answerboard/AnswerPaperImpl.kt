/*
 * Lets implementers switch the no-paper state, and builds the default add-paper button.
 */
package com.galrizo.book.android.view.answerboard

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.galrizo.book.android.R

interface AnswerPaperImpl {
    fun setNoPaper(no: Boolean)
    /**
     * The style is applied through a ContextThemeWrapper, and the button is pinned to the parent's
     * bottom; that rule only takes effect inside a RelativeLayout.
     */
    fun createAddBtn(context: Context): TextView =
        TextView(ContextThemeWrapper(context, R.style.MaterialsAddPaperBtn)).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) }
            // A fixed label, not read from string resources.
            text = "加纸"
        }

}
