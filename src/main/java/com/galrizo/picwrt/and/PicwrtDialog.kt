/*
 * Hosts a PicwrtView over a bitmap in rl_root and forwards dialog actions to it. initPad must run
 * first to create the view; calculateMaxScale then sizes it, and initData copies maxScale,
 * pathScale and padSize into it before loading the image, with or without the pen and eraser
 * tools. Release reverts paths, detaches and frees the view.
 */
package com.galrizo.picwrt.and

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.galrizo.picwrt.Constants.SCALE_DEFAULT
import com.galrizo.picwrt.dialog.BasePicwrtDialog
import com.galrizo.picwrt.enums.PenColor
import com.galrizo.picwrt.enums.PenSize
import com.galrizo.picwrt.utils.ScreenInfoUtils
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import java.util.ArrayList

class PicwrtDialog(context: Context) : BasePicwrtDialog(context) {

    /**
     * 路径缩放比例
     */
    private var pathScale: Float = SCALE_DEFAULT

    /**
     * notepad 和 imageview 的实际尺寸。
     */
    private lateinit var padSize: Pair<Int, Int>

    /**
     * Only assigned in initPad; any member that uses it before then throws.
     */
    private lateinit var picwrtView: PicwrtView

    override fun getScale(): Float {
        return picwrtView.getScale()
    }

    /**
     * 实现初始化方法
     */
    init {

        this.isEInk = false

    }

    override fun initPad() {

        picwrtView = PicwrtView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
        findViewById<RelativeLayout>(R.id.rl_root).addView(picwrtView)
        picwrtView.onScaleSyncListener = buildOnScaleSyncListener()
    }

    /**
     *初始化各类监听器
     */
    override fun initListener() {
        super.initListener()

        findViewById<CheckBox>(R.id.cb_pen).setOnClickListener {
            // A click toggles a checked box off, so it is forced back on before the group is
            // updated.
            findViewById<CheckBox>(R.id.cb_pen).isChecked = true
            switchCBGroupState(penChecked = true)
            picwrtView.switchMode(NotePadMode.DRAW)
        }

        findViewById<CheckBox>(R.id.cb_eraser).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_eraser).isChecked = true
            switchCBGroupState(eraserChecked = true)
            picwrtView.switchMode(NotePadMode.ERASER)
        }
    }


    /**
     * 计算控件的大小：当图片实际高度大于屏幕高度时，控件高度为屏幕高度，宽度按比例缩放，
     * 并据此设定路径缩放比例 pathScale；否则控件大小即为图片实际大小。
     * 返回值为屏幕宽度与图片宽度之比。
     */
    override fun calculateMaxScale(bm: Bitmap): Float {
        val scWidth = ScreenInfoUtils.getScreenWidth(context)
        val scHeight = ScreenInfoUtils.getScreenHeight(context)

        // Example on a 1080x1920 screen: a 1000x4000 bitmap gives pathScale 0.48, padSize 480x1920
        // and returns 1.08; an 800x600 bitmap gives padSize 800x600, leaves pathScale unchanged
        // and returns 1.35.
        return if (bm.height > scHeight) {
            //图片实际高度大于屏幕高度，按比例计算路径缩放比例
            pathScale = scHeight.toFloat() / bm.height

            padSize = Pair((bm.width * pathScale).toInt(), scHeight)

            // Both branches return screen width over bitmap width; fitting to height changes only
            // pathScale and padSize.
            scWidth.toFloat() / bm.width
        } else {
            //控件等于图片实际大小
            padSize = Pair(bm.width, bm.height)

            scWidth.toFloat() / bm.width
        }
    }

    override fun initData(bitmap: Bitmap, path: ArrayList<SignaturePath>, penSize: PenSize, penColor: PenColor, padConfig: PadConfig) {
        setWriteVisible(true)
        initPicwrtViewParams()
        // The cast only widens the element type to nullable for PicwrtView.initData; it is
        // unchecked at runtime.
        @Suppress("UNCHECKED_CAST")
        picwrtView.initData(bitmap, path as ArrayList<SignaturePath?>, penSize, penColor, padConfig)
    }

    override fun initData(bitmap: Bitmap) {
        setWriteVisible(false)
        initPicwrtViewParams()
        picwrtView.initData(bitmap)
    }


    /**
     * padSize is lateinit, so calculateMaxScale must have run before this or it throws
     * UninitializedPropertyAccessException.
     */
    private fun initPicwrtViewParams() {
        picwrtView.mScaleMax = maxScale
        picwrtView.pathScale = pathScale
        picwrtView.padSize = padSize
    }

    /**
     * 是否显示可写内容
     */
    private fun setWriteVisible(visible: Boolean) {
        val visibility = if (visible) {
            View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden boxes take no layout space.
            View.GONE
        }

        findViewById<CheckBox>(R.id.cb_pen).visibility = visibility
        findViewById<CheckBox>(R.id.cb_eraser).visibility = visibility
    }

    override fun enlarge(ratio: Float) {
        picwrtView.scale(ratio)
    }

    /**
     * This calls the same scale method as enlarge; the direction depends only on the ratio value
     * passed in.
     */
    override fun narrow(ratio: Float) {
        picwrtView.scale(ratio)
    }


    /**
     * 释放笔迹
     */
    override fun release() {
        picwrtView.revertPath()
        // The view is detached from rl_root after its paths are reverted and before release frees
        // it.
        findViewById<RelativeLayout>(R.id.rl_root).removeView(picwrtView)
        picwrtView.release()
    }

    /**
     * 切换工具组状态
     */
    private fun switchCBGroupState(handChecked: Boolean? = false,
                                   penChecked: Boolean? = false,
                                   eraserChecked: Boolean? = false) {

        // Omitted and null flags count as false, so passing one flag checks that box and unchecks
        // the other.
        findViewById<CheckBox>(R.id.cb_pen).isChecked = penChecked ?: false
        findViewById<CheckBox>(R.id.cb_eraser).isChecked = eraserChecked ?: false
    }
}
