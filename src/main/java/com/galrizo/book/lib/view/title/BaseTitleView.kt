/*
 * Abstract title bar that inflates a subclass-supplied layout into itself during construction,
 * looks up an optional back button and title text in it, and then calls the subclass init hook.
 * Because getLayoutId and init run from this constructor, a subclass property with an initializer
 * is set only after they return and overwrites anything init assigned to it.
 */
package com.galrizo.book.lib.view.title

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galrizo.scholl_book_library.R

abstract class BaseTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr) {
    abstract fun getLayoutId(): Int
    abstract fun init()

    private var bookFlBack: FrameLayout? = null
    private var bookTvTitle: TextView? = null

    lateinit var contentView: View

    init {
        // A layout id of -1 falls back to the default title layout
        val layoutID = if (getLayoutId() != -1) getLayoutId() else R.layout.book_base_title
        contentView = inflate(context, layoutID, this)

        // Both lookups may return null when a custom layout lacks these ids, and the setters below
        // then do nothing.
        bookFlBack = contentView.findViewById(R.id.bookFlBack)
        bookTvTitle = contentView.findViewById(R.id.bookTvTitle)
        init()
    }


    fun setBackClickListener(onClickListener: OnClickListener) {
        bookFlBack?.setOnClickListener(onClickListener)
    }

    fun setTitleName(titleName: String) {
        bookTvTitle?.text = titleName
    }

}
