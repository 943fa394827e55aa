/*
 * Draws expanding green rings around the centre of the image while the wave flag is set. Each
 * onDraw grows every ring and fades it, adds a fresh ring once the newest has spread far enough,
 * drops the oldest when there are too many, and then schedules the next frame 33 ms later.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

class WaveImageView : ImageView {
    /**
     * Every ring is stroked at this base radius plus its own growth, so even a new ring appears
     * 200 px from the centre.
     */
    private val radius = 200 // 半径
    private var centerX = 0f
    private var centerY = 0f
    private var spreadPaint: Paint? = null
    private val distance = 5 // 动态扩散的距离
    /**
     * A new ring is added once the newest ring's growth passes 80; at 5 per frame that takes 17
     * frames, from 0 to 85.
     */
    private val maxRadius = 80 // 最大半径
    private val delayMilliseconds = 33 // 刷新延时时间(ms)
    private var wave = false
    private val spreadRadius =
        ArrayList<Int>() // 存放画圆的半径的集合
    private val alphas =
        ArrayList<Int>() // 透明度的集合，与画圆的个数对应

    constructor(context: Context) : super(context) {
        initWave()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWave()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWave()
    }

    private fun initWave() {
        // Seeding one ring means the last-element lookup in onDraw never meets an empty list,
        // since removal starts only at eight entries.
        alphas.add(255)
        spreadRadius.add(0)
        spreadPaint = Paint()
        spreadPaint?.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            alpha = 255
            color = Color.parseColor("#22BA64")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The centre follows the view's current size, so the rings stay centred after a resize.
        centerX = w / 2.toFloat()
        centerY = h / 2.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Returning here also skips the postInvalidateDelayed call, which ends the frame loop;
        // startWave only sets the flag, so rings reappear on the next draw of the view.
        if (!wave) {
            return
        }
        for (i in spreadRadius.indices) {
            var alpha = alphas[i]
            spreadPaint!!.alpha = alpha
            var currentRadius = spreadRadius[i]
            canvas.drawCircle(
                centerX,
                centerY,
                (radius + currentRadius).toFloat(),
                spreadPaint!!
            ) // 画圆
            if (alpha > 0 && currentRadius < 300) {
                // Alpha is lowered by the same step as the radius and is floored at 1, never 0, so
                // a faded ring keeps growing until it reaches 300.
                alpha = if (alpha - distance > 0) alpha - distance else 1
                alphas[i] = alpha
                currentRadius += distance
                spreadRadius[i] = currentRadius
            }
        }
        if (spreadRadius[spreadRadius.size - 1] > maxRadius) { // 扩散的长度大于最大半径,在集合最后添加
            spreadRadius.add(0) // 初始时半径为0
            alphas.add(255) // 透明度为255
        }
        // Reaching eight rings removes the oldest, which leaves at most seven after each frame.
        if (spreadRadius.size >= 8) { // 限制圆的个数,移除最早的圆
            alphas.removeAt(0)
            spreadRadius.removeAt(0)
        }
        postInvalidateDelayed(delayMilliseconds.toLong())
    }

    fun startWave() {
        wave = true
    }

    fun stopWave() {
        wave = false
    }


}
