/*
 * Shows a centred, vertical load-failure panel with an icon, a message and a refresh button, and
 * reports refresh taps to a single registered LoadFailListener. The constructor inflates the
 * layout into this view and routes the button to onClick, which forwards to the listener if one is
 * set. The other setters change the text, the icon, the button background and the button's
 * visibility.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.galrizo.scholl_book_library.R
import kotlinx.android.synthetic.main.book_empty_refresh_layout.view.*

class LoadFailView : LinearLayout, View.OnClickListener {
    private var loadFailListener: LoadFailListener? = null

    constructor(context: Context) : this(context, null)
    // Both shorter constructors end in the three-argument one, so setup runs exactly once
    // whichever constructor is used.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.book_empty_refresh_layout, this)
        bookBtnRefresh.setOnClickListener(this)

    }

    fun setLoadFailListener(loadFailListener: LoadFailListener) {
        this.loadFailListener = loadFailListener
    }

    // Any type other than EINK or ANDROID leaves the current background unchanged.
    fun setLoadType(type: Int) {
        when (type) {
            EINK -> bookBtnRefresh.setBackgroundResource(R.drawable.book_empty_refresh_eink_btn_bg)
            ANDROID -> bookBtnRefresh.setBackgroundResource(R.drawable.book_empty_refresh_android_btn_bg)
        }
    }


    override fun onClick(v: View?) {
        // Does nothing when no listener has been set.
        loadFailListener?.refresh()
    }

    fun setContentText(message: String) {
        contentText.text = message
    }

    fun setContentIcon(resource: Int) {
        contentIcon.setImageResource(resource)
    }

    fun setRefreshBtnStatue(visible: Boolean) {
        bookBtnRefresh.visibility = if (visible) {
            VISIBLE
        } else {
            // INVISIBLE keeps the button's space in the layout, so the icon and text don't shift
            // when it is hidden.
            INVISIBLE
        }
    }


    interface LoadFailListener {
        fun refresh()
    }

    companion object {
        const val EINK = 0
        const val ANDROID = 1
    }
}
