/*
 * A pager bar that inflates a layout holding previous and next image buttons plus page and total
 * text views, and shows or hides the two text views according to a style. The constructors that
 * take attributes read bkStyle before inflating, so the setStyle call inside initView applies the
 * XML value; the one-argument constructor keeps NORMAL. Callers then push numbers through setPage
 * and setPageTotal, toggle the buttons with the enable methods and attach click listeners through
 * setOnClickListener.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.scholl_book_library.R

class BookPagerBar : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(context, attrs)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
        initView(context)
    }

    private lateinit var pageTextView: TextView
    private lateinit var pageTotalTextView: TextView
    private lateinit var pagePreBtn: ImageView
    private lateinit var pageNextBtn: ImageView

    /**
     * Display style, either NORMAL or COUNT from the companion object; the private setStyle reads
     * it to decide visibility.
     */
    private var style: Int = NORMAL

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.BookPagerBar
        ).apply {
            // Falls back to NORMAL when bkStyle is absent; recycle releases the TypedArray, so it
            // must come after every read.
            style = getInt(R.styleable.BookPagerBar_bkStyle, NORMAL)
            recycle()
        }

    }

    private fun initView(context: Context) {
        // Inflates with this view as root, so the children attach directly to this LinearLayout
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.book_view_reform_pager_bar, this)
        pageTextView = findViewById(R.id.tv_page)
        pageTotalTextView = findViewById(R.id.tv_page_total)
        pagePreBtn = findViewById(R.id.iv_pre_page)
        pageNextBtn = findViewById(R.id.iv_next_page)
        setStyle()
    }

    private fun setStyle() {
        // A value other than NORMAL or COUNT matches no branch and leaves the current visibility
        // unchanged.
        when (style) {
            NORMAL -> {
                pageTextView.visibility = GONE
                pageTotalTextView.visibility = GONE

            }
            COUNT -> {
                pageTextView.visibility = VISIBLE
                pageTotalTextView.visibility = VISIBLE
            }
        }
    }

    /**
     * Stores the new style and reapplies it at once, so a style change after construction takes
     * effect immediately.
     */
    fun setStyle(style: Int) {
        this.style = style
        setStyle()
    }

    fun setPreBtnEnable(enable: Boolean) {
        setPageBtnEnable(
            pagePreBtn,
            enable,
            R.drawable.book_ic_pre_btn_selector,
            R.drawable.book_ic_page_pre_disable
        )
    }

    fun setNextBtnEnable(enable: Boolean) {
        setPageBtnEnable(
            pageNextBtn,
            enable,
            R.drawable.book_ic_next_btn_selector,
            R.drawable.book_ic_page_next_disable
        )
    }

    fun setPage(page: Int) {
        pageTextView.text = page.toString()
    }

    fun setPageTotal(total: Int) {
        // A total of 12 produces the text "/12页".
        setPageTotal("/${total}页")
    }

    fun setPageTotal(totalText: String) {
        pageTotalTextView.text = totalText
    }

    /**
     * Overloads View.setOnClickListener with two nullable listeners; each button is wired through
     * clickWithTrigger with a 2000 ms argument.
     */
    fun setOnClickListener(
        preBtnOnClick: OnClickListener? = null,
        nextBtnOnClick: OnClickListener? = null
    ) {
        pagePreBtn.clickWithTrigger(2000L, preBtnOnClick)
        pageNextBtn.clickWithTrigger(2000L, nextBtnOnClick)
    }

    private fun setPageBtnEnable(
        pageBtn: ImageView,
        enable: Boolean,
        enableRes: Int,
        unEnableRes: Int
    ) {
        // Disabling both blocks clicks and swaps the image: enabled shows the selector drawable,
        // disabled shows the fixed disabled drawable.
        pageBtn.isEnabled = enable
        pageBtn.setImageResource(
            if (enable) {
                enableRes
            } else {
                unEnableRes
            }
        )
    }

    companion object {
        const val NORMAL = 0
        const val COUNT = 1
    }
}
