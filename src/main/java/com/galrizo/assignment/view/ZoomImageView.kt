/*
 * A RelativeLayout that shows an image in a child ImageView and lets the user pan it with one
 * finger and pinch-zoom it with two, by changing that child's translation and scale instead of its
 * layout. Each touch goes through onTouchEvent. A second finger going down records the starting
 * distance, the starting scale and the pivot. Moves then either rescale through calcScale, scale
 * and center, or drag through slide. Lifting the last finger fires a click only when nothing was
 * dragged or scaled, then snaps the image back through getBoundaryOffset or backImgToBorder. The
 * gesture state in the fields is shared across these calls and is only valid in event order.
 * setImage and recoveryImage post their work so it runs once layout has given sizes; recoveryImage
 * restores a state saved from getRelativeLocation and getScale.
 */
package com.galrizo.assignment.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.ScreenInfoUtils
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 可缩放的ImageView
 */
class ZoomImageView : RelativeLayout {
    /**
     * SCALE_RATIO turns finger spread in pixels into scale: 400 px of extra spread adds 1.0.
     * SCALE_MIN equals the default, so the image never shrinks below its fitted size.
     */
    companion object {
        private const val TAG = "DZImageView"

        // 缩放比例 控制缩放速率
        private const val SCALE_RATIO = 400f

        // 默认缩放比例
        private const val SCALE_DEFAULT = 1f

        // 最小的缩放比例
        private const val SCALE_MIN = 1f
    }

    /**
     * Becomes true once a one-finger move passes 10 px. It then suppresses performClick on
     * ACTION_UP and lets every later move drag without rechecking the threshold.
     */
    private var isSliding//是否为拖动
            = false

    /**
     * Becomes true on any two-finger move and stays set until ACTION_UP. A finger left down after
     * a pinch therefore cannot drag.
     */
    private var isScaling//是否为缩放
            = false

    private var imgBitmap: Bitmap? = null

    var onScaleSyncListener: OnScaleSyncListener? = null

    interface OnScaleSyncListener {
        fun syncScale(scale: Float)
    }

    /**
     * Reference point for drag deltas. It is also taken as the first finger when the pinch
     * baseline distance is measured.
     */
    private var mLastMovePoint: PointF = PointF()         // 上一个滑动事件的坐标

    /**
     * Declared nullable but only ever assigned non-null points, which is why later reads use !!.
     */
    private var mPointerLastDownPoint: PointF? = PointF()  // 第二根手指按下时的坐标

    /**
     * Distance between the fingers when the second finger went down; calcScale measures spread
     * against it.
     */
    private var mPointerDownDistance = 0f // 多指按下时手指与手指之间的距离

    /**
     * Scale at the moment the second finger went down, used as the base that the pinch delta is
     * added to.
     */
    private var mLastScale = SCALE_DEFAULT
    /**
     * Scale after clamping to mScaleMax; getScale and the listener report this value, not the
     * view's live scaleX.
     */
    private var finalScale = SCALE_DEFAULT

    private lateinit var mImageView: ImageView

    private var isScalable = true //图片是否可以缩放
    private var isDraggable = true //图片是否可以拖拽

    /**
     * scale() lets the view briefly exceed this value, then animates it back down.
     */
    var mScaleMax = 2.0f//图片最大缩放比例


    /**
     * Inflating into this must come before init(), which looks up the child image view from the
     * inflated layout.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.assignment_zoom_image_view, this)
        init()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        LayoutInflater.from(context).inflate(R.layout.assignment_zoom_image_view, this)
        init()

    }

    private fun init() {
        Log.d(TAG,"init: ")
        // ViewGroups skip onDraw by default; this makes the onDraw override run.
        setWillNotDraw(false)
        mImageView = findViewById(R.id.d_z_image_view)
    }

    override fun onDraw(canvas: Canvas) {
        Log.d(TAG,"onDraw: ")
        super.onDraw(canvas)

        Log.d(TAG,"parent width $width")
        Log.d(TAG,"parent height $height")

        Log.d(TAG,"mI.width ${mImageView.width}")
        Log.d(TAG,"mI.height ${mImageView.height}")
    }

    /**
     * When disabled, onTouchEvent falls back to default handling, so no pan or zoom happens.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mImageView.isEnabled = enabled
    }

    /**
     * Returns [left, right, top, bottom] relative to this layout, using the scaled width and
     * height.
     */
    private fun getImageRange(): FloatArray {
        val location = getImageLocation()
        return floatArrayOf(
            location[0],
            location[0] + getImageWidth(),
            location[1],
            location[1] + getImageHeight()
        )
    }

    private fun inspectionImageRange(x: Float, y: Float): Boolean {
        val range = getImageRange()
        // The edges count as hits, e.g. left 0 and scaled width 200 accept x from 0 to 200.
        return (x >= range[0]) and (x <= range[1]) and (y >= range[2]) and (y <= range[3])
    }

    /**覆写onTouchEvent，实现自定义的触摸事件处理逻辑**/
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!super.isEnabled()) {
            return super.onTouchEvent(event)
        }
        // Records every down, even outside the image, so a later drag delta starts from it.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            mLastMovePoint.set(event.x, event.y)
        }
        // Touches outside the image are not handled here, and a drag stops once the finger leaves
        // the image. A release outside still clears the flags and snaps the image back.
        if (!inspectionImageRange(event.x, event.y)) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                clearPointerState()
                repairImageLocation()
            }
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            //手指按下
            MotionEvent.ACTION_DOWN -> {
                isSliding = false
                mLastMovePoint = PointF(event.x, event.y)
            }
            //手指滑动
            MotionEvent.ACTION_MOVE -> {
                // Pinch needs exactly two pointers, scaling enabled, and MacUtil.isEink() false.
                if ((isScalable && (event.pointerCount == 2)) and !MacUtil.isEink())  { //允许缩放 且 多指
                    isScaling = true
                    val currentDistance = getDistance(
                        PointF(event.getX(1), event.getY(1)),
                        PointF(event.getX(0), event.getY(0))
                    )
                    // Both the baseline and this distance are measured between the same two
                    // pointers, so only the change in spread matters.
                    calcScale(currentDistance)
                    // Keeps both stored points current for the next event of the gesture.
                    mLastMovePoint.set(event.getX(0), event.getY(0))
                    mPointerLastDownPoint!!.set(event.getX(1), event.getY(1))
                    // Returns early so a pinch move never also reaches the drag branch.
                    return true//多指触控事件截断
                } else if (isDraggable && event.pointerCount == 1) {
                    if(!isScaling) {
                        slide(mImageView, event.x, event.y)
                    }
                }
            }

            //手指弹起
            MotionEvent.ACTION_UP -> {
                // A tap is a release with no drag over 10 px and no pinch.
                if (!isSliding && !isScaling) {
                    performClick()
                }
                clearPointerState()
                repairImageLocation()
            }

            //多指按下
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Saves the current scale as the base for this pinch and measures the baseline
                // from the first finger's last point to the new pointer at index 1.
                mLastScale = mImageView.scaleX
                mPointerLastDownPoint = PointF(event.getX(1), event.getY(1))
                mPointerDownDistance =
                    getDistance(mLastMovePoint, mPointerLastDownPoint!!)
                // The pivot is only moved at scale 1. Moving it while zoomed would make the
                // already scaled image jump.
                if (mImageView.scaleX == SCALE_DEFAULT)
                    setPivot(mImageView, mLastMovePoint, mPointerLastDownPoint!!)
            }
        }
        // Touches inside the image are consumed, so the following moves and the release keep
        // arriving here.
        return true

    }

    fun setImage(imgBitmap: Bitmap?) {
        // Runs after layout. It animates scale and translation back to their defaults over 225 ms,
        // re-centres the child and sets the bitmap.
        post {
            setImageLocation()
            this.imgBitmap = getFitImageViewBitmap(imgBitmap)
            mImageView.setImageBitmap(this.imgBitmap)
        }

    }


    /**清除指针状态**/
    private fun clearPointerState() {
        isSliding = false
        isScaling = false
    }


    /**图片拖动**/
    private fun slide(v: View?, currX: Float, currY: Float) {
        //在当前基础上移动
        val dx = currX - mLastMovePoint.x
        // Delta from the last applied point, so each move adds only its own motion.
        val dy = currY - mLastMovePoint.y
        Log.d(TAG, "mLastMovePoint.x ${mLastMovePoint.x}")
        Log.d(TAG, "mLastMovePoint.y ${mLastMovePoint.y}")
        Log.d(TAG, "currX $currX")
        Log.d(TAG, "currY $currY")
        Log.d(TAG, "dx $dx")
        Log.d(TAG, "dy $dy")
        // Small jitter builds up until the 10 px threshold is passed, because mLastMovePoint is
        // not updated until then. E.g. (100,100) to (106,108) is exactly 10 and does not move the
        // image.
        if (getDistance(mLastMovePoint, PointF(currX, currY)) > 10||isSliding) {
            isSliding = true
            Log.d(TAG, "v.x begin ${v?.x}")
            Log.d(TAG, "v.y begin ${v?.y}")
            v?.run {
                //x轴的移动
                if (!MacUtil.isEink()) {
                    // On e-ink, x stays fixed and the image only moves vertically.
                    v.x += dx
                }
                //y轴的移动
                v.y += dy

                val vLoc = IntArray(2)
                v.getLocationOnScreen(vLoc)
                val vX = vLoc[0]
                val vY = vLoc[1]

                val parentLoc = IntArray(2)
                this@ZoomImageView.getLocationOnScreen(parentLoc)
                val parentX = parentLoc[0]
                val parentY = parentLoc[1]

                Log.d(TAG, "getLocationOnScreen v.x $vX v.y $vY")
                Log.d(TAG, "getLocationOnScreen parent.x $parentX parent.y $parentY")


                Log.d(TAG, "v.x ${v.x}")
                Log.d(TAG, "v.y ${v.y}")

                Log.d(TAG, "v.top ${v.top}")
                Log.d(TAG, "v.right ${v.right}")
                Log.d(TAG, "v.bottom ${v.bottom}")
                Log.d(TAG, "v.left ${v.left}")
            }
            // Updated only after a move is applied, which keeps the next delta incremental.
            mLastMovePoint.set(currX, currY)
        }
    }

    private fun calcScale(currentDistance: Float) {
        // Example: baseline 200 px, current 400 px gives +0.5, so from scale 1 the image goes to
        // 1.5. At a current 100 px it would be 0.75, which is clamped to 1.
        val scaleDelta = (currentDistance - mPointerDownDistance) / SCALE_RATIO

        var tempScale = mLastScale + scaleDelta
        if (tempScale < SCALE_MIN) // 限制最小缩放值
            tempScale = SCALE_MIN
        scale(tempScale)
    }

    fun scale(ratio: Float) {
        mImageView.scaleX = ratio
        mImageView.scaleY = ratio
        // E.g. ratio 2.3 with max 2: the view shows 2.3 at once, then animates to 2, and the
        // listener gets 2.
        finalScale = if (ratio > mScaleMax) {
            mImageView.animate().scaleX(mScaleMax).scaleY(mScaleMax)
            mScaleMax
        } else ratio

        onScaleSyncListener?.syncScale(finalScale)
        // Re-centres the image against the screen after each scale change.
        center(true, true)
        Log.d(TAG, "mI.width ${getImageWidth()}")
        Log.d(TAG, "mI.height ${getImageHeight()}")

    }


    /**
     * 修复图片位置
     */
    private fun repairImageLocation() {
        /**图片完整性检查**/
        if (mImageView.scaleX <= SCALE_MIN) {
            // At scale 1 or less, each axis is animated to the translation getBoundaryOffset
            // gives. A value of -1 means that axis is already in range and is left alone.
            val boundaryOffset = getBoundaryOffset()
            boundaryOffset[0].let {
                if (it != -1f) {
                    mImageView.animate().translationX(it)
                }
            }

            boundaryOffset[1].let {
                if (it != -1f) {
                    mImageView.animate().translationY(it)
                }
            }
        }
        /**图片超出范围回弹**/
        if (mImageView.scaleX > SCALE_MIN) {
            // When zoomed, the allowed translation depends on the pivot, so backImgToBorder
            // handles it.
            backImgToBorder()
        }
    }

    /**
     * Animates back to scale 1 with no translation.
     */
    fun setReturnLocation() {
        setImageLocation()
    }

    private fun setImageLocation(
        scale: Float? = SCALE_MIN,
        translationX: Float? = 0f,
        translationY: Float? = 0f
    ) {
        // Animates scaleX, scaleY, translationX and translationY together over 225 ms. A null
        // argument falls back to scale 1 or translation 0.
        val temp = AnimatorSet()
        temp.setTarget(mImageView)
        val anims = ArrayList<Animator>()
        anims.add(ObjectAnimator.ofFloat(mImageView, "scaleX", scale ?: SCALE_MIN))
        anims.add(ObjectAnimator.ofFloat(mImageView, "scaleY", scale ?: SCALE_MIN))
        anims.add(ObjectAnimator.ofFloat(mImageView, "translationX", translationX ?: 0f))
        anims.add(ObjectAnimator.ofFloat(mImageView, "translationY", translationY ?: 0f))
        temp.setDuration(225).playTogether(anims)
        temp.start()
    }

    /**
     * 回弹图像到指定范围
     */
    private fun backImgToBorder() {
        // Scaling by s about the pivot grows the left side by pivotX*(s-1) and the right side by
        // (width-pivotX)*(s-1). translationX may lie between minus the second and plus the first.
        // E.g. width 1000, pivot 500 and s 2 give the range -500 to 500.
        val maxWidth = mImageView.width - mImageView.pivotX
        val minValueX = maxWidth * (mImageView.scaleX - SCALE_MIN)
        val maxValueX = mImageView.pivotX * (mImageView.scaleX - SCALE_MIN)
        //x坐标限定
        if (mImageView.translationX > maxValueX || mImageView.translationX < -minValueX) {
            // Out of range, it snaps to whichever bound matches the sign of the current
            // translation.
            val translationX = if (mImageView.translationX > 0) {
                maxValueX
            } else {
                -minValueX
            }
            mImageView.animate().translationX(translationX)
        }

        //y坐标限定
        val normalHeight =
            (mImageView.height / 2f) // 缩放后，图像中心的位置
        val maxValueY = mImageView.pivotY * (mImageView.scaleY - SCALE_MIN)
        val historyMinValueY = mImageView.height * mImageView.scaleY *
                ((mImageView.height - mImageView.pivotY) / mImageView.height)

        // Reduces to (scaleY-1)*(height-pivotY), the same rule as for x. E.g. height 800, pivot
        // 400 and scale 2 give 1600*0.5 - 0 - 400 = 400.
        val minValueY = (historyMinValueY - (normalHeight - mImageView.pivotY)) - normalHeight

        if (mImageView.translationY > maxValueY || mImageView.translationY < -minValueY) {
            val translationY = if (mImageView.translationY > 0) {
                maxValueY
            } else {
                -minValueY
            }
            mImageView.animate().translationY(translationY)
        }

    }

    private fun getFitImageViewBitmap(imgBitmap: Bitmap?): Bitmap? {
        // Resets the child to wrap_content centred in this layout. The bitmap is returned
        // unchanged.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        mImageView?.layoutParams = params
        Log.d(TAG, "图片 Bitmap：${imgBitmap?.width} ${imgBitmap?.height}")
        return imgBitmap
    }


    /**计算两点间的距离**/
    private fun getDistance(p1: PointF, p2: PointF): Float {
        // Euclidean distance, computed in double and returned as float.
        return sqrt((p2.x.toDouble() - p1.x).pow(2.0) + (p2.y.toDouble() - p1.y).pow(2.0))
            .toFloat()
    }

    /**
     * 设置锚点
     */
    private fun setPivot(
        view: View,
        pointer1: PointF,
        pointer2: PointF
    ) {
        // The pointer midpoint minus the view's left and top converts it to the child's local
        // coordinates; negative values are clamped to 0. E.g. pointers (100,200) and (300,400)
        // with left 0 and top 50 give the pivot (200,250).
        val pX = Math.abs(pointer1.x + pointer2.x) / 2 - view.left
        view.pivotX = if (pX > 0) pX else 0F

        val pY = Math.abs(pointer1.y + pointer2.y) / 2 - view.top
        view.pivotY = if (pY > 0) pY else 0F
    }


    //通过图片矩形与屏幕宽高计算居中所需的偏移，作用于图片的平移
    private fun center(horizontal: Boolean, vertical: Boolean) {
        val matrix = Matrix()
        // getMatrix() here is this layout's own transform, not the child's.
        matrix.set(getMatrix())

        // Scaled image bounds, moved to the image's position relative to this layout.
        val rectF = RectF(0f, 0f, getImageWidth(), getImageHeight())
        matrix.mapRect(rectF)  //获取缩放到特定比例时的矩形信息
        getImageLocation().let { rectF.offset(it[0], it[1]) }

        val height = rectF.height()
        val width = rectF.width()
        var deltaX = 0f
        var deltaY = 0f
        //获取显示图片空间的高度
        if (vertical) {
            val screenHeight = ScreenInfoUtils.getScreenHeight(context).toFloat()
            // Compared with the screen height from ScreenInfoUtils, not this view's height. If the
            // image is shorter, it is centred; otherwise a gap at the top or bottom is closed.
            // E.g. screen 2000, height 1200, top 300 give deltaY = 400 - 300 = 100.
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rectF.top

            } else if (rectF.top > 0) {
                deltaY = -rectF.top

            } else if (rectF.bottom < screenHeight) {
                deltaY = screenHeight - rectF.bottom

            }
        }

        if (horizontal) {
            val screenWidth = ScreenInfoUtils.getScreenWidth(context).toFloat()
            // Same three cases for x: centre it if narrower, otherwise close a gap at the left or
            // right edge.
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rectF.left

            } else if (rectF.left > 0) {
                deltaX = -rectF.left

            } else if (rectF.right < screenWidth) {
                deltaX = screenWidth - rectF.right

            }
        }
        // The deltas are added to the existing translation, not assigned.
        mImageView.translationX += deltaX
        mImageView.translationY += deltaY
    }


    /**
     * 获取图像出现偏移或超出边界的偏移值
     * 以左上角为原点偏移量为0
     * 返回FloatArray，arr[0] 表示X 的偏移量，arr[1] 表示Y的偏移量; -1表示无偏移
     */
    private fun getBoundaryOffset(): FloatArray {
        val loc = getImageLocation()
        val maxDist = getMaxDistance()
        // Works out the translation that brings the left edge to 0 or the right edge to the
        // maximum. E.g. translationX -50 with left -50 gives 0. If translation is on the opposite
        // side, it falls back to 0 or to maxDist.
        val dx = when {
            loc[0] < 0f -> {
                if (mImageView.translationX < 0f) {
                    mImageView.translationX - loc[0] //-偏移量
                } else {
                    0f //归位
                }
            }
            loc[0] > maxDist[0] -> {
                if (mImageView.translationX > 0f) {
                    mImageView.translationX - (loc[0] - maxDist[0]) //实际偏移量
                } else {
                    maxDist[0]
                }
            }
            else -> -1f
        }
        // Same rule for y, returning -1 when the top lies between 0 and the maximum.
        val dy = if (loc[1] < 0f) {
            if (mImageView.translationY < 0f) {
                mImageView.translationY - loc[1] //-偏移量
            } else {
                0f
            }
        } else if (loc[1] > maxDist[1]) {
            if (mImageView.translationY > 0f) {
                mImageView.translationY - (loc[1] - maxDist[1])
            } else {
                maxDist[1]
            }
        } else {
            -1f
        }
        Log.d(TAG, "getBoundaryOffset loc " + loc.asList())
        Log.d(
            TAG,
            "getBoundaryOffset translation translationX ${mImageView.translationX}  translationY ${mImageView.translationY}"
        )
        Log.d(TAG, "getBoundaryOffset max " + maxDist.asList())
        Log.d(TAG, "getBoundaryOffset dx $dx dy $dy")
        return floatArrayOf(dx, dy)
    }

    /**
     * 获取当前的缩放比例
     */
    fun getScale(): Float = finalScale

    /**
     * 获取图片的图片相对与具体view的位置 比例 范围0~1
     * 以view的左上角位原点
     */
    fun getRelativeLocation(): FloatArray {
        // Position as a fraction of this view's size, e.g. (100,300) in 1000x2000 gives
        // (0.1,0.15).
        val loc = getImageLocation()
        return floatArrayOf(loc[0] / width, loc[1] / height)
    }

    /**
     * 图片大小的在view中的最大可用偏移量
     * @return     arr=floatArrayOf(dx,dy) dx左右的偏移量，dy上下的偏移量；以左上角为原点
     */
    private fun getMaxDistance(
        imageW: Float = getImageWidth(),
        imageH: Float = getImageHeight()
    ): FloatArray {
        // Room left for the image in this view. It is negative when the image is larger than the
        // view.
        return floatArrayOf(width - imageW, height - imageH)
    }

    /**
     * relativeLocation 图片相对具体的view的比例 例如：0.5f
     */
    fun recoveryImage(bitmap: Bitmap, relativeLocation: FloatArray, scale: Float) {
        // With fewer than two entries, the image is placed at (0,0).
        val temp = if (relativeLocation.size < 2) {
            Log.d(TAG, "原始坐标不完整 重置原始坐标 0x 0y")
            floatArrayOf(0f, 0f)
        } else relativeLocation

        //放大后的图片大小
        val scaleSize = { originSize: Float -> originSize * scale }

        //归位算法
        val resetLoc = { loc: Float, originSize: Float ->
            //图片放大后的大小
            val afterScaleSize = scaleSize(originSize)
            //放大后超出的偏移量
            val offset = (originSize - afterScaleSize) / 2
            //原本的左上角 位置 加 偏移量 = 放大后的左上角 位置
            val resetLoc = loc - offset
            if (resetLoc > 0) resetLoc else 0f
        }

        // Posted so width and height are measured before fractions are turned into pixels.
        post {
            //图片能移动的最大距离
            val maxDist = getMaxDistance(scaleSize(bitmap.width.toFloat()), scaleSize(bitmap.height.toFloat()))

            val x = resetLoc(temp[0] * width, bitmap.width.toFloat())
            val y = resetLoc(temp[1] * height, bitmap.height.toFloat())
            // A position past the maximum is recomputed from the maximum itself.
            val dx = if (x > maxDist[0]) resetLoc(maxDist[0], bitmap.width.toFloat()) else x
            val dy = if (y > maxDist[1]) resetLoc(maxDist[1], bitmap.height.toFloat()) else y
            setImageLocation(scale, dx, dy)

            imgBitmap = getFitImageViewBitmap(bitmap)
            mImageView.setImageBitmap(imgBitmap)
            // Both are set so the next pinch starts from the restored scale; the listener is not
            // called here.
            mLastScale = scale
            finalScale = scale
        }
    }

    /**
     * 获取图片的左上角实际位置 + - 坐标
     */
    private fun getImageLocation(): FloatArray {
        // The difference of the two screen locations gives the image's top-left relative to this
        // layout, wherever the layout sits on screen.
        val loc = IntArray(2)
        mImageView.getLocationOnScreen(loc)

        val parentLoc = IntArray(2)
        getLocationOnScreen(parentLoc)
        Log.d(TAG, "getImageLocation v.x ${loc[0] - parentLoc[0]} v.y ${loc[1] - parentLoc[1]}")
        return floatArrayOf(
            (loc[0] - parentLoc[0]).toFloat(),
            (loc[1] - parentLoc[1]).toFloat()
        )
    }

    /**
     * 获取图像的宽度
     */
    private fun getImageWidth(): Float {
        // Laid-out size times the current scale; the bitmap's own size is not used.
        return mImageView.width * mImageView.scaleX
    }

    private fun getImageHeight(): Float {
        return mImageView.height * mImageView.scaleY
    }

    fun release() {
        // Resets the stored scale values and notifies the listener with 1. The child's actual
        // scale and translation are not touched.
        mLastScale = SCALE_DEFAULT
        finalScale = SCALE_DEFAULT
        onScaleSyncListener?.syncScale(finalScale)
    }

}
