/*
 * Inflates an offline notice bar with a warning text and a refresh button, and forwards refresh
 * clicks to a host-supplied OnOffLineCheck. It picks one of two colour sets once, at construction,
 * based on MacUtil.isEink(). Every constructor runs initView, so the inflated children exist
 * before any other member is called. The listener is read only when a click happens, so it may be
 * set at any point after construction.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.scholl_book_library.R

class OffLineView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * These lateinit views are assigned in initView, which every constructor calls, so they are
     * set before any public method can run.
     */
    private lateinit var refreshBtn: FrameLayout
    private lateinit var refreshIcon: ImageView
    private lateinit var offLineText: ResizeIconTextView
    private lateinit var offlineContentView: ConstraintLayout
    private var offLineCheckListener: OnOffLineCheck? = null

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.book_off_line_view, this)
        offlineContentView = findViewById(R.id.offlineContentView)
        offLineText = findViewById(R.id.offLineText)
        refreshBtn = findViewById(R.id.offLineRefresh)
        refreshIcon = findViewById(R.id.refreshIcon)
        // The listener is looked up at click time, so it can be set after this line runs; if no
        // listener is set, a tap does nothing.
        refreshBtn.setOnClickListener {
            offLineCheckListener?.onRefresh()
        }
        // The colour set is chosen here only and is not reapplied later. The isEink branch uses a
        // white icon and white text on eink_black_color; the other branch uses eink_black_color
        // text on color_FFF8E6.
        if (MacUtil.isEink()) {
            offLineText.setLeftIcon(context.resources.getDrawable(R.drawable.book_white_warning))
            offLineText.setTextColor(BookUIUtils.getColor(context,R.color.white))
            refreshIcon.setImageResource(R.drawable.book_refresh_icon_white)
            offlineContentView.setBackgroundColor(BookUIUtils.getColor(context,R.color.eink_black_color))
        } else {
            offLineText.setLeftIcon(context.resources.getDrawable(R.drawable.book_label_warning_android))
            offLineText.setTextColor(BookUIUtils.getColor(context,R.color.eink_black_color))
            refreshIcon.setImageResource(R.drawable.book_refresh_icon_normal)
            offlineContentView.setBackgroundColor(BookUIUtils.getColor(context,R.color.color_FFF8E6))
        }
    }

    fun setOnOffLineCheckListener(listener: OnOffLineCheck) {
        this.offLineCheckListener = listener
    }

    public interface OnOffLineCheck {
        fun onRefresh()
    }
}
