/*
 * Abstract layout that shows a picture with a writing pad over it and supports zooming and
 * switching the pad mode. Subclasses build their child views and load the picture, optionally with
 * saved strokes, pen settings and pad config. resizePath and calculatePathScale convert stroke
 * coordinates between zoom levels, and release clears the child views.
 */
package com.galrizo.picwrt.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.galrizo.picwrt.Constants
import com.galrizo.picwrt.enums.PenColor
import com.galrizo.picwrt.enums.PenSize
import com.galrizo.picwrt.listener.OnScaleSyncListener
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * 图片书写区：图片上叠加手写板，可缩放、拖动
 */
abstract class BasePicwrtView : RelativeLayout {

    /** 最大缩放倍数 */
    var mScaleMax: Float = Constants.SCALE_MAX_DEF

    /**
     * Receives zoom changes; null means no one is told.
     */
    var onScaleSyncListener: OnScaleSyncListener? = null

    /**
     * All three constructors call initChildView, so every way of inflating or creating the view
     * builds its children.
     */
    constructor(context: Context) : super(context) {
        initChildView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initChildView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initChildView()
    }

    /**
     * Runs from the superclass constructor, before any subclass property initializers, so an
     * override must not rely on the subclass's own fields.
     */
    abstract fun initChildView()

    abstract fun initData(
        bitmap: Bitmap,
        path: ArrayList<SignaturePath?>,
        penSize: PenSize,
        penColor: PenColor,
        padConfig: PadConfig
    )

    abstract fun initData(bitmap: Bitmap)

    abstract fun getScale(): Float

    abstract fun scale(ratio: Float)

    abstract fun switchMode(mode: NotePadMode)

    /**
     * Overrides should call super so that the child views are still removed.
     */
    open fun release() {
        removeAllViews()
    }

    /**
     * 按比例缩放笔迹坐标，原地修改并返回同一列表，书写结果仍留在调用方的列表中
     */
    fun resizePath(path: ArrayList<SignaturePath?>, scale: Float): ArrayList<SignaturePath?> {
        // Null entries are skipped and stay in the list unchanged.
        path.forEach { p ->
            p ?: return@forEach
            for (i in 0 until p.size()) {
                // Rounding to the nearest int means scaling down and back up can drift by a pixel:
                // x 7 at 0.5 becomes 4 (3.5 rounds up), and 4 at 2 becomes 8.
                p.setX(i, (p.getX(i) * scale).roundToInt())
                p.setY(i, (p.getY(i) * scale).roundToInt())
            }
        }
        return path
    }

    /**
     * 从 from 倍恢复到 to 倍所需的缩放比例
     */
    fun calculatePathScale(from: Float, to: Float): Float = to / from
}
