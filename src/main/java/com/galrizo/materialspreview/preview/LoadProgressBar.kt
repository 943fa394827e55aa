/*
 * Centered overlay combining a ProgressBar and a tip TextView, inflated from a layout into this
 * RelativeLayout by every constructor. The setters only forward to those two views, so they are
 * usable as soon as construction returns.
 */
package com.galrizo.materialspreview.preview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrizo.materialspreview.R

class LoadProgressBar : RelativeLayout {

    private lateinit var progressBar: ProgressBar

    private lateinit var tipTextView: TextView

    private val tag = "LoadProgressBar"

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }


    private fun initView() {
        Log.i(tag, "initView")
        // Inflating with this as the parent makes the layout's views direct children, so the
        // findViewById calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.mp_view_load_progress_bar, this)
        // The view presets its own params to fill and center, so an addView without params, as in
        // BasePreviewDialog, keeps them.
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE)
        layoutParams = params
        tipTextView = findViewById(R.id.tv_load_tip)
        progressBar = findViewById(R.id.progress_load)
    }

    fun setTip(tip: String) {
        tipTextView.text = tip
    }

    fun setTipTextColor(color: Int) {
        tipTextView.setTextColor(color)
    }

    fun setProgress(progress: Int) {
        // The value is applied as given; the bar's maximum from the layout sets the scale.
        progressBar.progress = progress
    }

    fun setProgressBarRes(resId: Int) {
        // The drawable is loaded without a theme, since null is passed.
        progressBar.progressDrawable = context.resources.getDrawable(resId, null)
    }

}
