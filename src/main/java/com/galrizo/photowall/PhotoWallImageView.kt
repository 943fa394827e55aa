/*
 * A RelativeLayout that stacks a full-size image, a small delete icon pinned top-right and, on
 * request, a centered button with a tip text below it. The constructors build only the image and
 * the delete icon. The button and tip exist only after initCenterButton and initTipText are
 * called, and the tip sits below the button only if the button was made first. Clicks reach
 * callers as this view through the nested OnClickListener. Visibility and scale changes apply to
 * the delete icon and the button together.
 */
package com.galrizo.photowall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.duyangs.photowall.R

class PhotoWallImageView : RelativeLayout {

    /**
     * Null until initCenterButton runs, so every later use goes through a safe call and does
     * nothing before then.
     */
    private var centerBtn: Button? = null
    private var tipText: TextView? = null
    /**
     * Readable from outside but set only once, in initImageView.
     */
    lateinit var imageView: ImageView
        private set
    private lateinit var deleteView: ImageView

    interface OnClickListener {
        fun onClick(view: PhotoWallImageView)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        init()
    }

    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        init()
    }


    /**
     * The image is added before the delete icon so the icon draws on top of it.
     */
    private fun init() {
        initImageView()
        initDeleteView()
    }

    private fun initImageView() {
        imageView = ImageView(context)
        imageView.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(imageView)
    }

    private fun initDeleteView() {
        deleteView = ImageView(context)
        val params = RelativeLayout.LayoutParams(30.toPx(), 30.toPx())
        params.setMargins(0, 10.toPx(), 10.toPx(), 0)
        deleteView.setBackgroundResource(R.drawable.photowall_ic_delete_active)
        params.addRule(ALIGN_PARENT_RIGHT)
        deleteView.layoutParams = params
        // Stays hidden until setBtnVisibility shows it.
        deleteView.visibility = View.GONE
        addView(deleteView)
    }

    fun initCenterButton(text: String, enable: Boolean) {
        centerBtn = Button(context)
        val params = LayoutParams(100.toPx(), 36.toPx())
        params.addRule(CENTER_IN_PARENT)
        centerBtn?.let { btn ->
            setCenterButton(text, enable)
            // The generated id lets initTipText anchor the tip below this button.
            btn.id = View.generateViewId()
            btn.layoutParams = params
            // Starts hidden, like the delete icon, and is shown through setBtnVisibility.
            btn.visibility = View.GONE
            addView(btn)
        }
    }

    fun initTipText() {
        tipText = TextView(context).apply {
            setTextColor(Color.parseColor("#ffffff"))
            text = "当前页已有两张图片，请选择其它页导入"
        }

        val params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_HORIZONTAL)
        // With no button, the tip is only centered horizontally at the top of the layout.
        centerBtn?.let {
            params.addRule(BELOW, it.id)
        }
        params.topMargin = 10.toPx()

        tipText?.layoutParams = params
        tipText?.let { addView(it) }
    }



    /**
     * Does nothing if initTipText never ran, and tipText keeps its reference after removal.
     */
    fun removeTipText() {
        tipText?.let { removeView(it) }
    }

    fun setCenterButton(text: String, enable: Boolean) {
        centerBtn?.let { btn ->
            btn.isEnabled = enable
            btn.text = text
            // Enabled gives white text on the green selector; disabled gives gray text on the gray
            // rectangle.
            val (color, bg) = if (enable) {
                Pair(
                    Color.parseColor("#ffffff"),
                    R.drawable.photowall_rect_green_selector
                )
            } else {
                Pair(
                    Color.parseColor("#595959"),
                    R.drawable.photowall_rect_gray
                )
            }
            btn.setTextColor(color)
            btn.setBackgroundResource(bg)
        }
    }

    fun setOnDeleteListener(click: OnClickListener) {
        deleteView.setOnClickListener { click.onClick(this@PhotoWallImageView) }
    }

    /**
     * Passing null clears any click handler that was set before.
     */
    fun setOnCenterBtnListener(click: OnClickListener?) {
        click?.let { listener ->
            centerBtn?.setOnClickListener { listener.onClick(this@PhotoWallImageView) }
        } ?: kotlin.run {
            centerBtn?.setOnClickListener(null)
        }
    }

    fun setBtnVisibility(visibility: Int) {
        deleteView.visibility = visibility
        centerBtn?.visibility = visibility
    }

    /**
     * Child scale multiplies with this view's own scale, so the controls shrink less than the
     * image. For example, ratio 0.5 gives 1.5, which shows at 0.75 of full size. Ratio 0.8 gives
     * 1.2, and ratio 1 or more gives 1.
     */
    fun setBtnScale(ratio: Float) {
        val scale = if (ratio < 1) 1 + (1 - ratio) else 1f
        // centerBtn may be null, hence the safe calls on each view.
        listOf(deleteView, centerBtn).forEach { view ->
            view?.scaleX = scale
            view?.scaleY = scale
        }
    }

    fun setImageBitmap(bm: Bitmap?) {
        imageView.setImageBitmap(bm)
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        imageView.scaleType = scaleType
    }
}
