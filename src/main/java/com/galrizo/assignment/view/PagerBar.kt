/*
 * A paging control: it inflates a layout with previous and next image buttons plus a current-page
 * and a total-page label, and offers setters for the labels, button state and click handlers. The
 * style value, read from XML in the attribute constructors or set later through setStyle(Int),
 * decides whether the two labels are shown. Every setter uses the child views found in initView,
 * so none of them may run before construction finishes.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galrizo.assignment.R
import com.galrizo.assignment.utils.clickWithTrigger

open class PagerBar : LinearLayout {
    lateinit var pagePreBtn: ImageView
    private lateinit var pageNextBtn: ImageView
    private lateinit var pageTextView: TextView
    private lateinit var pageTotalTextView: TextView

    /**
     * NORMAL hides the page labels and COUNT shows them. The one-argument constructor never reads
     * XML, so those instances start as NORMAL.
     */
    private var style = NORMAL


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are read before inflation so that the setStyle call inside initView already
        // sees the XML style.
        initAttrs(context,attrs);
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context,attrs);
        initView(context)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        var attributes = context.obtainStyledAttributes(attrs, R.styleable.PagerBar)
        style = attributes.getInt(R.styleable.PagerBar_pbStyle, NORMAL)
        attributes.recycle()
    }


    private fun initView(context: Context) {

        // Inflates directly into this LinearLayout, so the findViewById lookups below search the
        // new children.
        LayoutInflater.from(context).inflate(R.layout.assignment_view_pager_bar, this)
        pageTextView = findViewById(R.id.tv_page)
        pageTotalTextView = findViewById(R.id.tv_page_total)
        pagePreBtn = findViewById(R.id.iv_pre_page)
        pageNextBtn = findViewById(R.id.iv_next_page)

        setStyle()

    }

    private fun setStyle() {
        // Any value other than NORMAL or COUNT matches no branch and leaves the labels' visibility
        // as it was.
        when (style) {
            COUNT -> {
                pageTextView.visibility = View.VISIBLE
                pageTotalTextView.visibility = View.VISIBLE
            }
            NORMAL -> {
                pageTextView.visibility = View.GONE
                pageTotalTextView.visibility = View.GONE
            }
        }
    }

    fun setStyle(style: Int) {
        this.style = style
        setStyle()
    }

    fun setPreBtnEnable(enable: Boolean) {
        setPageBtnEnable(
            pagePreBtn,
            enable,
            R.drawable.assignment_ic_page_pre_selector,
            R.drawable.assignment_ic_page_pre_disable
        )
    }

    fun setNextBtnEnable(enable: Boolean) {
        setPageBtnEnable(
            pageNextBtn,
            enable,
            R.drawable.assignment_ic_page_next_selector,
            R.drawable.assignment_ic_page_next_disable
        )
    }

    fun setPage(page: Int) {
        pageTextView.text = page.toString()
    }

    fun setPageTotal(total: Int) {
        // For example, a total of 5 becomes the label "/5页".
        setPageTotal("/" + total + "页")
    }

    fun setPageTotal(totalText: String) {
        pageTotalTextView.text = totalText
    }

    fun setOnClickListener(
        preBtnOnClick: OnClickListener? = null,
        nextBtnOnClick: OnClickListener? = null,
        delay: Long? = 2000
    ) {
        // A null delay falls back to 2000, and both buttons get the same delay.
        pagePreBtn.clickWithTrigger(delay ?: 2000, preBtnOnClick)
        pageNextBtn.clickWithTrigger(delay ?: 2000, nextBtnOnClick)
    }

    /**
     * Sets the enabled flag and swaps the image together, so a disabled button also shows its
     * disabled drawable; for example, setPreBtnEnable(false) shows assignment_ic_page_pre_disable.
     */
    private fun setPageBtnEnable(pageBtn: ImageView, enable: Boolean, enableRes: Int, unEnableRes: Int) {
        pageBtn.apply {
            isEnabled = enable
            setImageResource(
                if (!enable) unEnableRes else enableRes
            )
        }
    }

    companion object {
        const val NORMAL = 0
        const val COUNT = 1

    }
}
