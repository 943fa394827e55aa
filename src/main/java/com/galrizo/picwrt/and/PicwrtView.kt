/*
 * Shows a picture with a note pad on top of it, inside a white container centred in this view, and
 * turns finger gestures into pinch zoom and drag of that container while pen input passes through
 * to the pad. initChildView must run before either initData, because both add children to
 * contentView. padSize and pathScale must be set before initData reads them. Touch flows from
 * onInterceptTouchEvent to onTouchEvent to onTouchEventImpl, and the sliding and scaling flags tie
 * one gesture's events together until the finger lifts.
 */
package com.galrizo.picwrt.and

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.picwrt.Constants
import com.galrizo.picwrt.enums.PenColor
import com.galrizo.picwrt.enums.PenSize
import com.galrizo.picwrt.listener.OnPathListener
import com.galrizo.picwrt.view.BasePicwrtView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath

import java.util.ArrayList

/**
 * The pad is created only by the five-argument initData, so the pad setters below throw until it
 * has run.
 */
class PicwrtView : BasePicwrtView,PadImpl,ImgViewImpl,PicwrtZoomImpl,OnPathListener {

    private lateinit var contentView:RelativeLayout

    private lateinit var bgView:ImageView
    private lateinit var pad: SignaturePad

    private var isSliding = false
    private var isScaling = false

    /**
     * Assigned on every ACTION_DOWN, which comes before any pointer-down or move of the same
     * gesture, so the lateinit reads later on are covered.
     */
    private lateinit var mLastMovePoint: PointF//按下点
    private var mPointerLastDownPoint: PointF? = null//双指按下点
    private var mPointerDownDistance: Float = 0f//双指按下距离
    private var mLastScale: Float = 1f
    /**
     * Last zoom level set by a pinch or by scale(), which getScale returns and the scale listener
     * receives.
     */
    private var finalScale: Float = 1f

    private var isScalable = true
    private var isDraggable = true

    var padSize:Pair<Int,Int> = Pair(0,0)
    /**
     * The notes from initData, shrunk by pathScale in initPad when pathScale is not 1.
     */
    private var path:ArrayList<SignaturePath?> = arrayListOf()//笔记(需缩小数据)
    var pathScale = 1f//笔记数据缩小比例

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initChildView() {
        contentView = RelativeLayout(context)
        val parentLP = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        parentLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)//居中
        contentView.setBackgroundColor(context.resources.getColor(R.color.white))
        addView(contentView, parentLP)//添加到父容器
    }

    override fun initData(
        bitmap: Bitmap,
        path: ArrayList<SignaturePath?>,
        penSize: PenSize,
        penColor: PenColor,
        padConfig: PadConfig
    ) {
        this.path = path
        initBackIV(bitmap)
        initPad(padConfig)
        // The Int conversion truncates, so a size value of 2.7 becomes a width of 2.
        this.pad.setPenWidth(penSize.andValue.toInt())
        this.pad.setPenColor(penColor.andColor)
    }

    override fun initData(bitmap: Bitmap) {
        initBackIV(bitmap)
    }

    private fun initBackIV(bitmap: Bitmap) {
        this.bgView = createImageView(context,padSize.first,padSize.second)
        contentView.addView(this.bgView)
        initImage(this.bgView,bitmap)
    }

    private fun initPad(padConfig: PadConfig) {
        // A scale of exactly 1 skips the resize and hands the notes to the pad unchanged.
        if(pathScale!=1f) {
            path = resizePath(path, pathScale)
        }
        this.pad = createPad(context) as SignaturePad
        contentView.addView(this.pad)
        initPad(this.pad)
        this.pad.penWidth
        // Gets the possibly shrunk notes and the same padSize as the background image, so both
        // layers match in size.
        this.pad.init(path, padSize.first, padSize.second, padConfig)
    }

    fun revertPath() {
        //恢复原始笔记
        if (pathScale != 1f) {
            // Turns the shrink ratio back toward 1 so resizePath can undo the shrink from initPad.
            val scale = calculatePathScale(this.pathScale, 1f)
            this.path = resizePath(path, scale)
        }
    }

    override fun getScale(): Float {
        return finalScale
    }

    override fun release() {
        super.release()
    }

    override fun setPenWidth(width: Float) {
        // Truncates like the initial width, so 3.9 becomes 3.
        pad.setPenWidth(width.toInt())
    }

    override fun setPenColor(color: String) {
        pad.setPenColor(color)
    }

    override fun padSwitchMode(mode: NotePadMode) {
        this.pad.switchMode(mode)
    }

    override fun setPadActivate(isActivate: Boolean) {
        this.pad.isActivated = isActivate
    }

    override fun scale(ratio: Float){
        // Routes a zoom not made by touch through the same listener as a pinch, using mScaleMax as
        // the limit.
        finalScale = scale(context,matrix,contentView,ratio, mScaleMax)
        onScaleSyncListener?.syncScale(finalScale)
    }

    override fun switchMode(mode: NotePadMode) {
        this.pad.switchMode(mode)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 按下时识别到手指(TOOL_TYPE_FINGER)就拦截，由本视图处理缩放和拖动
        // 其他(如画笔)不拦截，分发到子节点
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // A finger on any pointer is enough to take the whole gesture. A down with only pen
            // pointers is left to the children.
            for (count in 0 until ev.pointerCount) {
                if (ev.getToolType(count) == MotionEvent.TOOL_TYPE_FINGER) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!inspectionChildRange(
                this.contentView,
                this,
                event.x,
                event.y)){
            // Touches outside contentView, as judged by inspectionChildRange, get the default
            // handling and never zoom or drag.
            return super.onTouchEvent(event)
        }
        return  onTouchEventImpl(event)
    }

    private fun onTouchEventImpl(event: MotionEvent): Boolean {
        kotlin.run {
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    // A tap counts as a click only when it neither dragged nor zoomed.
                    if ((!isSliding) && (!isScaling)) {
                        //拖动时 不写笔记
                        performClick()
                    }
                    clearPointerState()
                    // Runs after every lift, so the container can be moved back into place when a
                    // drag or zoom has left it off position.
                    repairChildLocation(this.contentView,this)
                }
                MotionEvent.ACTION_DOWN -> {
                    isSliding = false
                    mLastMovePoint = PointF(event.x, event.y)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //多点按下事件
                    mLastScale = contentView.scaleX
                    mPointerLastDownPoint = PointF(event.getX(1), event.getY(1))//两个触点按下的坐标
                    mPointerDownDistance = getDistance(mLastMovePoint, mPointerLastDownPoint!!)//两个触点按下的距离
                    // The pivot is moved only while the container is unscaled, so a later pinch
                    // keeps the pivot from the first one.
                    if (contentView.scaleX == 1f){//第一次按下重置图片中心点
                        setPivot(contentView, mLastMovePoint,mPointerLastDownPoint!!)
                    }
                }
                //手指移动的事件
                MotionEvent.ACTION_MOVE -> {
                    // isScaling stays true until ACTION_UP, so after one finger of a pinch lifts,
                    // the remaining finger cannot drag.
                    if (isScalable && event.pointerCount == 2) {
                        isScaling = true
                        val mMovePointerDis = getDistance(
                            PointF(event.getX(1), event.getY(1)),
                            PointF(event.getX(0), event.getY(0))
                        )
                        // Compares the current gap between the two fingers with the gap measured
                        // at pointer-down, for example 300 against 200, starting from mLastScale
                        // and bounded by the minimum and by mScaleMax.
                        finalScale = calcScale(
                            context,matrix, contentView,
                            mMovePointerDis, mPointerDownDistance,
                            Constants.SCALE_RATIO, Constants.SCALE_MIN, mScaleMax, mLastScale
                        )
                        onScaleSyncListener?.syncScale(finalScale)
                        // The Kotlin index-set form calls PointF.set(x, y), so both points move to
                        // the fingers' current positions.
                        mLastMovePoint[event.getX(0)] = event.getY(0)
                        mPointerLastDownPoint!![event.getX(1)] = event.getY(1)
                        return true
                    } else if (isDraggable && event.pointerCount == 1 && (!isScaling)) {
                        //移动图片
                        val move = slide(contentView, this, event.x, event.y, mLastMovePoint, isSliding, false)
                        // Only a true result is stored, so once a drag has started it stays marked
                        // until the next down or up.
                        if (move) isSliding = move
                    }
                }
            }
        }
        // Every event inside the container is consumed, including ones no branch acts on.
        return true
    }

    private fun clearPointerState() {
        isSliding = false
        isScaling = false
    }
}
