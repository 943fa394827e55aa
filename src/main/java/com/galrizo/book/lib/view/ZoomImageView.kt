/*
 * A RelativeLayout that inflates a layout holding one ImageView, then pans it with one finger and
 * pinch-zooms it with two by changing the child's translation, scale and pivot properties.
 * onTouchEvent routes each gesture: DOWN records the start point, POINTER_DOWN captures the base
 * scale, the finger distance and the pivot, MOVE calls calcScale or slide, and UP calls
 * repairImageLocation to animate the image back inside its bounds. scale clamps the result,
 * reports it through OnScaleSyncListener and shifts the image against the screen size. setImage
 * and recoveryImage post their work to the view's message queue, and recoveryImage restores a
 * scale and a top-left position given as fractions of this view's size, the form
 * getRelativeLocation returns.
 */
package com.galrizo.book.lib.view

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
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.ScreenInfoUtils
import com.galrizo.scholl_book_library.R

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class ZoomImageView : RelativeLayout {

    /**
     * Found in init, which every constructor calls right after inflating, so it is set before any
     * other member uses it.
     */
    private lateinit var mImageView: ImageView

    private var imgBitmap: Bitmap? = null

    private var isScalable: Boolean = true

    private var isDraggable: Boolean = true

    /**
     * isSliding turns true once a one-finger move passes 10 px, and isScaling turns true once a
     * two-finger move rescales; either one suppresses the click on UP, and clearPointerState
     * resets both.
     */
    private var isSliding: Boolean = false
    private var isScaling: Boolean = false

    /**
     * The child's scaleX at the moment the second finger went down; calcScale adds the pinch
     * change to this base.
     */
    private var mLastScale: Float = SCALE_DEFAULT
    /**
     * The last position of the first finger, used as the origin for drag deltas and as one end of
     * the starting pinch distance.
     */
    private var mLastMovePoint: PointF = PointF()
    private var mPointerDownDistance: Float = 0f
    private var mPointerLastDownPoint: PointF = PointF()
    /**
     * The scale after clamping to mScaleMax, exposed through the scale property and passed to the
     * listener.
     */
    private var finalScale: Float = SCALE_DEFAULT
    var onScaleSyncListener: OnScaleSyncListener? = null

    /**
     * Upper scale limit; scale applies a larger ratio at once and then animates back down to this
     * value.
     */
    var mScaleMax: Float = 2f

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.book_zoom_image_view, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.book_zoom_image_view, this)
        init()
    }

    private fun init() {
        Log.d(TAG, "init: ")
        // ViewGroups skip their own onDraw by default, and this call is what lets onDraw run.
        this.setWillNotDraw(false)
        mImageView = findViewById<ImageView>(R.id.d_z_image_view)
    }

    override fun onDraw(canvas: Canvas) {
        Log.d(TAG, "onDraw: ")
        super.onDraw(canvas)
        Log.d(TAG, "parent width ${this.width}")
        Log.d(TAG, "parent height ${this.height}")
        Log.d(TAG, "mI.width ${mImageView.width}")
        Log.d(TAG, "mI.height ${mImageView.height}")

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mImageView.isEnabled = enabled
    }

    /**
     * Returns [left, right, top, bottom] of the scaled image relative to this view: left and top
     * come from on-screen positions, and width and height are layout size times scale.
     */
    private fun getImageRange(): FloatArray {
        val loc = getImageLocation()
        return floatArrayOf(loc[0], loc[0] + getImageWidth(), loc[1], loc[1] + getImageHeight())
    }

    private fun inspectionImageRange(currentX: Float, currentY: Float): Boolean {
        val loc = getImageRange()
        return currentX >= loc[0]
                && (currentX <= loc[1])
                && (currentY >= loc[2])
                && (currentY <= loc[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        // Touches outside the scaled image bounds go to the default handling. The DOWN point is
        // recorded first, so MOVE and POINTER_DOWN always have a start point.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            mLastMovePoint.set(event.x, event.y)
        }
        // This check runs for every action, so a finger that leaves the image mid-gesture is no
        // longer panned or zoomed; an UP outside the image still clears the flags and repositions
        // it.
        if (!inspectionImageRange(event.x, event.y)) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                clearPointerState()
                repairImageLocation()
            }
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 手指按下
                // 清理缓存的上一次移动点位
                isSliding = false
                // 记录首次按下点的坐标
                mLastMovePoint = PointF(event.x, event.y)

            }
            MotionEvent.ACTION_MOVE -> {
                // 手指移动
                // 判断手指数量
                if (isScalable && (event.pointerCount == 2) and !MacUtil.isEink()) {
                    isScaling = true
                    val distance = getDistance(
                        PointF(event.getX(1), event.getY(1)),
                        PointF(
                            event.getX(0), event.getY(0)
                        )
                    )
                    // 图片缩放
                    calcScale(distance)
                    // 缓存点1的位置
                    mLastMovePoint.set(event.getX(0), event.getY(0))
                    // 更新点2的位置
                    mPointerLastDownPoint.set(event.getX(1), event.getY(1))
                    return true
                } else if (isDraggable) {

                    // 单指做平移
                    if (event.pointerCount == 1 && !isScaling) {
                        slide(mImageView, event.x, event.y)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A touch that neither slid past 10 px nor scaled counts as a tap and goes through
                // performClick to any click listener.
                if (!isSliding && !isScaling) {
                    performClick()
                }
                // 清理缓存
                clearPointerState()
                // 修正主图片位置
                repairImageLocation()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // 第二个手指或以上按下
                mLastScale = mImageView.scaleX
                // The second pointer's start point plus mLastMovePoint give the base distance; the
                // pivot moves to the finger midpoint only at scale 1, so a pinch on an
                // already-zoomed image keeps the earlier pivot.
                mPointerLastDownPoint =
                    PointF(event.getX(1), event.getY(1))
                mPointerDownDistance = getDistance(
                    mLastMovePoint,
                    mPointerLastDownPoint
                )
                // 设置图片的中心点位置
                if (mImageView.scaleX == SCALE_MIN) {
                    setPivot(
                        mImageView,
                        mLastMovePoint,
                        mPointerLastDownPoint
                    )
                }
            }
            else -> {}

        }
        return true
    }

    /**
     * 设置bitmap
     */
    fun setImage(imgBitmap: Bitmap?) {
        // Runs later on the UI thread; setImageLocation animates scale back to 1 and translation
        // to 0 over 225 ms while the new bitmap is set.
        this.post {
            // 重置容器位置与大小
            setImageLocation()
            this.imgBitmap = getFitImageViewBitmap(imgBitmap).also { bitmap ->
                mImageView.setImageBitmap(bitmap)
            }

        }
    }

    private fun clearPointerState() {
        isSliding = false
        isScaling = false
    }

    /**
     * Moves v by the change from mLastMovePoint. Until the straight-line distance first exceeds 10
     * px the point is not updated. Example: DOWN at (100,100), MOVE to (106,106) is about 8.5 px
     * and is ignored; MOVE to (108,108) is about 11.3 px and shifts by (8,8). After that isSliding
     * keeps every later move applied.
     */
    private fun slide(v: View?, currX: Float, currY: Float) {
        val dx = currX - mLastMovePoint.x
        val dy = currY - mLastMovePoint.y
        Log.d(TAG, "mLastMovePoint.x ${mLastMovePoint.x}")
        Log.d(TAG, "mLastMovePoint.y ${mLastMovePoint.y}")
        Log.d(TAG, "currX $currX")
        Log.d(TAG, "currY $currY")
        Log.d(TAG, "dx $dx")
        Log.d(TAG, "dy $dy")
        if (getDistance(mLastMovePoint, PointF(currX, currY)) > 10 || isSliding) {
            // 当位移大于10像素时，判定手指在移动
            isSliding = true
            Log.d(TAG, "v.x begin ${v?.x}")
            Log.d(TAG, "v.y begin ${v?.y}")

            // 执行移动
            if (v != null) {
                // 电子墨水屏不允许x轴移动
                if (!MacUtil.isEink()) {
                    // View.x is left plus translationX, so these assignments change the child's
                    // translation.
                    v.x = (v.x + dx)
                }
                v.y = (v.y + dy)

                // These on-screen positions feed only the log output below.
                val vLoc = IntArray(2)
                v.getLocationOnScreen(vLoc)
                val vx = vLoc[0]
                val vy = vLoc[1]
                val pLoc = IntArray(2)
                this.getLocationOnScreen(pLoc)
                val px = pLoc[0]
                val py = pLoc[1]
                Log.d(TAG, "getLocationOnScreen v.x $vx v.y $vy")
                Log.d(TAG, "getLocationOnScreen parent.x $px parent.y $py")
                Log.d(TAG, "v.x ${v.x}")
                Log.d(TAG, "v.y ${v.y}")

                Log.d(TAG, "v.top ${v.top}")
                Log.d(TAG, "v.right ${v.right}")
                Log.d(TAG, "v.bottom ${v.bottom}")
                Log.d(TAG, "v.left ${v.left}")
            }
            // 记录这次移动点的位置
            mLastMovePoint.set(
                currX,
                currY
            )
        }
    }

    /**
     * 计算图片的缩放
     *
     * @param currentDistance
     */
    private fun calcScale(currentDistance: Float) { // 计算两个手指之间的移动距离
        // Every 400 px of change in finger distance adds 1.0 to the base scale. Example: start
        // distance 300 at scale 1, fingers now 500 apart: (500-300)/400 = 0.5, giving 1.5;
        // pinching closer than the start is held at SCALE_MIN.
        val distance = currentDistance - mPointerDownDistance
        val scale = distance / SCALE_RATIO
        // 按比例修改缩放
        scale((mLastScale + scale).coerceAtLeast(SCALE_MIN))
    }

    /**
     * The ratio is applied at once; above mScaleMax an animation brings it back to the limit,
     * while finalScale and the listener receive the clamped value. center then adjusts the
     * translation.
     */
    fun scale(ratio: Float) {
        mImageView.scaleX = ratio
        mImageView.scaleY = ratio

        var currentRatio = ratio
        if (currentRatio > mScaleMax) {
            mImageView.animate().scaleX(mScaleMax).scaleY(mScaleMax)
            currentRatio = mScaleMax
        }
        this.finalScale = currentRatio
        this.onScaleSyncListener?.syncScale(finalScale)
        center(horizontal = true, vertical = true)
        Log.d(TAG, "mI.width ${getImageWidth()}")
        Log.d(TAG, "mI.height ${getImageHeight()}")
    }

    /**
     * 将图片位置归正
     */
    private fun repairImageLocation() {
        // 当图片大小为原始图片大小, 执行图片的归位操作
        if (mImageView.scaleX <= SCALE_MIN) {
            // Each axis gets a target translation, and -1 means that axis stays as it is.
            val offset = getBoundaryOffset()
            if (offset[0] != -1F) {
                mImageView.animate().translationX(offset[0])
            }
            if (offset[1] != -1F) {
                mImageView.animate().translationY(offset[1])
            }

        }
        // When zoomed in, translation is limited by how far the scaled image extends past its
        // layout box.
        if (mImageView.scaleX > SCALE_MIN) {
            backImgToBorder()
        }
    }


    fun setReturnLocation() {
        setImageLocation()
    }


    private fun setImageLocation(
        scale: Float? = SCALE_DEFAULT,
        translationX: Float? = 0F,
        translationY: Float? = 0F
    ) {

        // Each animator has only an end value, so it starts from the property's current value;
        // null arguments fall back to scale 1 and zero translation.
        val animatorSet = AnimatorSet()
        animatorSet.setTarget(mImageView)
        val animators: MutableList<Animator> = ArrayList()
        val scaleX: ObjectAnimator =
            ObjectAnimator.ofFloat(mImageView, "scaleX", scale ?: SCALE_DEFAULT)
        animators.add(scaleX)
        val scaleY: ObjectAnimator =
            ObjectAnimator.ofFloat(mImageView, "scaleY", scale ?: SCALE_DEFAULT)
        animators.add(scaleY)
        val translationX: ObjectAnimator =
            ObjectAnimator.ofFloat(mImageView, "translationX", translationX ?: 0F)
        animators.add(translationX)
        val translationY: ObjectAnimator =
            ObjectAnimator.ofFloat(mImageView, "translationY", translationY ?: 0F)
        animators.add(translationY)
        animatorSet.setDuration(225).playTogether(animators)
        animatorSet.start()

    }

    /**
     * 修正图片位置
     */
    private fun backImgToBorder() {
        //图片平移修正
        val maxL = (mImageView.width - mImageView.pivotX) * (mImageView.scaleX - SCALE_MIN)
        // Scaling by s about pivotX makes the image extend pivotX*(s-1) past its left edge and
        // (width-pivotX)*(s-1) past its right. Example: width 1000, pivotX 200, scale 2 gives maxR
        // 200 and maxL 800, so translationX is kept within [-800, 200].
        val maxR = mImageView.pivotX * (mImageView.scaleX - SCALE_MIN)
        // An out-of-range translation snaps to the limit on its own side: positive goes to maxR,
        // otherwise -maxL.
        if (mImageView.translationX > maxR || mImageView.translationX < -maxL) {
            mImageView.animate().translationX(
                if (mImageView.translationX > 0) {
                    maxR
                } else {
                    -maxL
                }
            )
        }

        //图片竖直方向修正
        val maxT: Float = mImageView.pivotY * (mImageView.scaleY - SCALE_MIN)
        // Working out maxB gives (height-pivotY)*(scaleY-1). Example: height 800, pivotY 200,
        // scale 2: y = 1200, pivot offset 200, maxB = 1200-200-400 = 600, while maxT = 200.
        val y = (mImageView.height * mImageView.scaleY) * ((mImageView.height - mImageView.pivotY) / mImageView.height)
        val pivotDistanceToCenterY = (mImageView.height / 2f - mImageView.pivotY)
        val maxB: Float = y - pivotDistanceToCenterY - mImageView.height / 2f
        if (mImageView.translationY > maxT || mImageView.translationY < -maxB) {
            mImageView.animate().translationY(
                if (mImageView.translationY > 0) {
                    maxT
                } else {
                    -maxB
                }
            )
        }
    }

    /**
     * Resets the child to wrap-content centered in this layout and returns the bitmap unchanged,
     * including null.
     */
    private fun getFitImageViewBitmap(imgBitmap: Bitmap?): Bitmap? {
        // 设置ImageView位置
        val p = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        p.addRule(CENTER_IN_PARENT)
        mImageView.layoutParams = p
        Log.d(TAG, "图片 Bitmap：${imgBitmap?.width} ${imgBitmap?.height}")
        return imgBitmap
    }

    private fun getImageWidth(): Float {
        return mImageView.width * mImageView.scaleX
    }

    private fun getImageHeight(): Float {
        return mImageView.height * mImageView.scaleY
    }

    /**
     * Gives the image's transformed top-left corner relative to this view as the difference of two
     * on-screen positions, so it includes translation and scaling and is in whole pixels.
     */
    private fun getImageLocation(): FloatArray {
        val vLoc = IntArray(2)
        mImageView.getLocationOnScreen(vLoc)
        val vx = vLoc[0]
        val vy = vLoc[1]

        val pLoc = IntArray(2)
        this.getLocationOnScreen(pLoc)
        val px = pLoc[0]
        val py = pLoc[1]

        val x = vx - px
        val y = vy - py
        Log.d(TAG, "getImageLocation v.x $x v.y $y")
        return floatArrayOf(x.toFloat(), y.toFloat())
    }

    /**
     * 获取图片最大可移动距离 （右移，下移）
     */
    private fun getMaxDistance(
        imageW: Float? = getImageWidth(),
        imageH: Float? = getImageHeight()
    ): FloatArray {

        // Free space on each axis, this view's size minus the scaled image size; it is negative
        // when the image is larger, and a null argument falls back to the current image size.
        return floatArrayOf(this.width - (imageW ?: getImageWidth()), this.height - (imageH ?: getImageHeight()))
    }

    /**
     * 根据 imgLoc 和 distance 获取图片偏移位置
     */
    private fun getBoundaryOffset(): FloatArray {
        // 图片左上角坐标
        val loc = getImageLocation()
        // 图片最大可移动距离
        val distance = getMaxDistance()
        var dx: Float = -1F
        var dy: Float = -1F
        val calculateOutGoingX = { translationX: Float, locX: Float -> if (translationX < 0) (translationX - locX) else 0F }
        val calculateOutGoingY =
            { translationY: Float, locY: Float, maxDistanceY: Float -> if (translationY > 0) (translationY - (locY - maxDistanceY)) else maxDistanceY }
        // 获取超出边界的偏移量

        if (loc[0] < 0) {
            // 超出左侧边界
            dx = calculateOutGoingX(mImageView.translationX, loc[0])
        } else if (loc[0] > distance[0]) {
            // 超出右侧边界
            dx = (calculateOutGoingY(mImageView.translationX, loc[0], distance[0]))

        }
        if (loc[1] < 0) {
            // 超出顶部边界
            dy = calculateOutGoingX(mImageView.translationY, loc[1])
        } else if (loc[1] > distance[1]) {
            // 超出底部边界
            dy = calculateOutGoingY(mImageView.translationY, loc[1], distance[1])
        }
        Log.d(TAG, "getBoundaryOffset loc ${loc.asList()}")
        Log.d(TAG, "getBoundaryOffset translation translationX ${mImageView.translationX}  translationY ${mImageView.translationY}")
        Log.d(TAG, "getBoundaryOffset max ${distance.asList()}")


        Log.d(TAG, "getBoundaryOffset dx $dx dy $dy")
        return floatArrayOf(dx, dy)
    }

    interface OnScaleSyncListener {
        fun syncScale(scale: Float)
    }

    /**
     * The clamped scale last set by scale, recoveryImage or release.
     */
    val scale: Float get() = finalScale

    /**
     * The image's top-left as a fraction of this view's width and height; before layout the size
     * is 0 and float division yields NaN or infinity.
     */
    fun getRelativeLocation(): FloatArray {
        val loc = getImageLocation()
        return floatArrayOf(
            loc[0] / this.width,
            loc[1] / this.height
        )
    }

    fun recoveryImage(bitmap: Bitmap, relativeLocation: FloatArray, scale: Float) {
        // An array with fewer than two values falls back to the top-left corner.
        val location = if (relativeLocation.size < 2) {
            Log.d(TAG, "原始坐标不完整 重置原始坐标 0x 0y")
            floatArrayOf(0F, 0F)
        } else {
            relativeLocation
        }

        val scaleSize: (size: Float) -> Float = { size ->
            size * scale
        }

        // Turns a target top-left into a translation by removing the half of the size change that
        // scaling adds on each side, and never goes below 0. Example: target 100, bitmap width
        // 800, scale 2: 100-(800-1600)/2 = 500.
        val translation: (location: Float, distance: Float) -> Float = { location, distance ->
            (location - (distance - scaleSize(distance)) / 2).let { loc -> if (loc > 0) loc else 0F }
        }


        this.post {
            val distance = getMaxDistance(scaleSize(bitmap.width.toFloat()), scaleSize(bitmap.height.toFloat()))
            val translationX = translation(location[0] * this.width, bitmap.width.toFloat())
            val translationY = translation(location[1] * this.height, bitmap.height.toFloat())

            // A translation beyond the free space is recomputed using the free space itself as the
            // target.
            setImageLocation(
                scale,
                if (translationX > distance[0]) translation(distance[0], bitmap.width.toFloat()) else translationX,
                if (translationY > distance[1]) translation(distance[1], bitmap.height.toFloat()) else translationY
            )
            imgBitmap = getFitImageViewBitmap(bitmap)?.also { b ->
                mImageView.setImageBitmap(b)
            }
            // Both stored scales follow the restored value, but the listener is not notified here.
            mLastScale = scale
            finalScale = scale
        }

    }

    /**
     * Euclidean distance between the two points.
     */
    private fun getDistance(p1: PointF, p2: PointF): Float {
        return sqrt(
            ((p2.x - p1.x).toDouble().pow(2.0) +
                    (p2.y - p1.y).toDouble().pow(2.0))
        ).toFloat()
    }

    private fun setPivot(
        view: View, pointer1: PointF, pointer2: PointF
    ) {
        // The pivot is the finger midpoint in the child's own coordinates, held at 0 or above.
        // Example: fingers at (100,200) and (300,400), child left 50 and top 100, giving pivot
        // (150,200).
        val pointCenterX = abs(pointer1.x + pointer2.x)
        val leftMargin = pointCenterX / 2 - view.left
        var pivotX = if (leftMargin > 0) leftMargin else 0f
        val pointCenterY = abs(pointer1.y + pointer2.y)
        val topMargin = pointCenterY / 2 - view.top
        var pivotY = if (topMargin > 0) topMargin else 0f
        view.pivotX = pivotX
        view.pivotY = pivotY
    }

    /**
     * Maps the scaled size through this layout's own transform, places it at the image's location,
     * then shifts translation per axis. An image smaller than the screen is centered; a larger one
     * has a gap at the far or near edge closed. Example: screen height 2000, image height 1200 at
     * top 300: deltaY = (2000-1200)/2 - 300 = 100. The sizes compared are the screen's from
     * ScreenInfoUtils, not this view's.
     */
    private fun center(horizontal: Boolean, vertical: Boolean) {
        val m = Matrix()
        m.set(matrix)
        val rect = RectF(0f, 0f, getImageWidth(), getImageHeight())
        m.mapRect(rect)
        getImageLocation().let { rect.offset(it[0], it[1]) }
        val height = rect.height()
        val width = rect.width()
        var deltaX = 0f
        var deltaY = 0f
        if (vertical) {
            // 图片小于view的高度，则居中， 否则平移至填充view
            val screenHeight = ScreenInfoUtils.getScreenHeight(context).toFloat()
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top
            }
            // 下移至填充view
            else if (rect.bottom < screenHeight) {
                deltaY = screenHeight - rect.bottom
            }
            // 上移至填充view
            else if (rect.top > 0) {
                deltaY = -rect.top
            }
        }
        if (horizontal) {
            val screenWidth = ScreenInfoUtils.getScreenWidth(context).toFloat()
            // 图片小于view的宽度，则居中，否则平移至填充View
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left
            }
            // 右移至填充View
            else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right
            }
            // 左移至填充View
            else if (rect.left > 0) {
                deltaX = -rect.left
            }
        }
        mImageView.translationX += deltaX
        mImageView.translationY += deltaY
    }

    fun release() {
        // Only the stored scales and the listener are reset; the child's scale and translation are
        // left as they are.
        mLastScale = SCALE_DEFAULT
        finalScale = SCALE_DEFAULT
        onScaleSyncListener?.syncScale(finalScale)
    }

    companion object {
        private const val TAG: String = "DZImageView"
        private const val SCALE_DEFAULT: Float = 1f
        private const val SCALE_MIN: Float = 1f
        /**
         * Pixels of change in finger distance that make up 1.0 of scale in calcScale.
         */
        private const val SCALE_RATIO: Float = 400f
    }


}
