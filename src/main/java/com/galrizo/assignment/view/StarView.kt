/*
 * Draws a row of five stars, filled for the current rating and gray for the rest, as one cached
 * bitmap. setStar checks the count, rebuilds that bitmap through buildBg and then invalidates.
 * buildBg turns each drawable into a bitmap with getBitmap and places the stars left to right.
 * onMeasure takes its height from the cached bitmap, and onDraw draws it at the origin. Until
 * setStar runs, bgBitmap is null, so the view measures and draws as a plain View.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil

/**
 * 五颗星
 */
class StarView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val TAG = javaClass.simpleName
    private val maxStar = 5
    private var curStar = 1
    /**
     * Stays null until setStar; onMeasure and onDraw both check it before use.
     */
    private var bgBitmap: Bitmap? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        bgBitmap?.let { canvas?.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (null != bgBitmap && !bgBitmap!!.isRecycled) {
            // Width is whatever the parent's spec size is, whatever its mode, and height is the
            // strip's height; for example, a 600px spec with 40px stars measures 600x40.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), bgBitmap!!.height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setStar(num: Int) {
        // Range is inclusive, so 0 shows five gray stars; anything else only logs and keeps the
        // previous bitmap.
        if (num in 0..5) {
            curStar = num
            bgBitmap = buildBg(curStar)
            invalidate()
        } else {
            Log.e(TAG, "错误，num = $num")
        }
    }

    private fun buildBg(curStar: Int): Bitmap? {
        val drawable1 = resources.getDrawable(if (MacUtil.isEink()) R.drawable.assignment_ic_star_eink else R.drawable.assignment_ic_star)
        val fullStar = getBitmap(drawable1)

        val drawable2 = resources.getDrawable(if (MacUtil.isEink()) R.drawable.assignment_ic_star_gray_eink else R.drawable.assignment_ic_star_gray_android)
        val grayStar = getBitmap(drawable2)

        var bitmap: Bitmap? = null
        fullStar?.let { fullStar1 ->
            grayStar?.let { grayStar1 ->
                val singleW = fullStar1.width
                // Both stars are placed at multiples of the full star's width; with 40px stars and
                // curStar 3, filled stars go at x 0, 40 and 80, and gray ones at 120 and 160, in a
                // 200px strip.
                val singleH = fullStar1.height
                Bitmap.createBitmap(singleW * maxStar, singleH, Bitmap.Config.ARGB_8888).apply {
                    val canvas = Canvas(this)
                    for (i in 0 until maxStar) {
                        if (i < curStar) {
                            canvas.drawBitmap(fullStar1, (i * singleW).toFloat(), 0f, null)
                        } else {
                            canvas.drawBitmap(grayStar1, (i * singleW).toFloat(), 0f, null)
                        }
                    }
                    fullStar1.recycle()
                    bitmap = this
                }
            }
        }
        return bitmap
    }

    private fun getBitmap(d: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size, and the bounds stretch the drawable to
        // fill it.
        val bitmap = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        d.setBounds(0, 0, canvas.width, canvas.height)
        d.draw(canvas)
        return bitmap
    }
}
