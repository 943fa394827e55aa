/*
 * Drags, pinch-zooms and snaps back a child View inside a parent View, keeping all state on the
 * View's own x, y, scale, translation and pivot properties or on the PointF and Matrix the caller
 * passes in. During a drag, slide moves the child by each finger delta and updates the caller's
 * last-move point. During a pinch, setPivot sets the point the view grows around, and calcScale
 * turns the finger spread into a scale that scale applies and then centres through the caller's
 * matrix. After a gesture, repairChildLocation animates translation so the child returns inside
 * the parent's bounds, using the edge-case arithmetic in getBoundaryOffset or backInBorder.
 */
package com.galrizo.picwrt.and

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.view.View
import com.galrizo.picwrt.utils.ScreenInfoUtils
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Shared log tag for every debug line written by the default methods below.
 */
private const val TAG = "Picwrt"

/**
 * An interface with only default and private methods and no fields, so an implementing class gets
 * the behaviour without overriding anything.
 */
interface PicwrtZoomImpl {
    /**
     * 滑动图片
     * @param child     被移动的View
     * @param currX     滑动操作当前点的X坐标
     * @param currY     滑动操作当前点的Y坐标
     * @param mLastMovePoint
     * @param isEInk
     * @return 是否滑动了 专门用来外部消耗事件
     */
    fun slide(
        child: View,
        parent: View,
        currX: Float,
        currY: Float,
        mLastMovePoint: PointF,
        isSliding: Boolean,
        isEInk: Boolean? = false,
    ): Boolean {
        // Copied into a var because Kotlin parameters are read-only and the flag has to flip to
        // true once dragging starts.
        var isSliding = isSliding
        // 偏移量
        val offsetX = currX - mLastMovePoint.x
        val offsetY = currY - mLastMovePoint.y
        Log.d(TAG, "mLastMovePoint.x ${mLastMovePoint.x}")
        Log.d(TAG, "mLastMovePoint.y ${mLastMovePoint.y}")
        Log.d(TAG, "currX $currX")
        Log.d(TAG, "currY $currY")
        Log.d(TAG, "dx $offsetX")
        Log.d(TAG, "dy $offsetY")
        // 判断是否为拖动操作
        if (getDistance(mLastMovePoint, PointF(currX, currY)) > 10 || isSliding) {
            // View的位置发生移动
            Log.d(TAG, "v.x begin ${child.x}")
            Log.d(TAG, "v.y begin ${child.y}")
            // X moves only when isEInk is exactly false, so passing true or null keeps the drag
            // vertical-only, while Y always follows the finger.
            if (isEInk == false) child.x += offsetX
            child.y += offsetY
            // These screen positions feed only the log lines below and do not affect the move.
            val vLoc = IntArray(2)
            child.getLocationOnScreen(vLoc)
            val vX = vLoc[0]
            val vY = vLoc[1]
            val parentLoc = IntArray(2)
            parent.getLocationOnScreen(parentLoc)
            val parentX = parentLoc[0]
            val parentY = parentLoc[1]
            Log.d(TAG, "getLocationOnScreen v.x $vX " + "v.y $vY")
            Log.d(TAG, "getLocationOnScreen parent.x $parentX " + "parent.y $parentY")
            Log.d(TAG, "v.x ${child.x}")
            Log.d(TAG, "v.y ${child.y}")
            Log.d(TAG, "v.top ${child.top}")
            Log.d(TAG, "v.right ${child.right}")
            Log.d(TAG, "v.bottom ${child.bottom}")
            Log.d(TAG, "v.left ${child.left}")
            // Mutates the caller's PointF so the next call measures only the new increment,
            // because without this each delta would be counted from the gesture's start and the
            // view would accelerate away.
            mLastMovePoint.set(currX, currY) // 记录当前位置
            isSliding = true
        }
        Log.d(TAG, "slide sliding $isSliding")
        return isSliding
    }

    /**
     * 缩放图片
     * @param currentDistance      当前两个手指之间的距离
     * @param mPointerDownDistance 第二个手指按下时，主要手指的滑动距离
     * @param scaleRatioModulus    图片缩放的比例系数
     * @param scaleMin             图片的最小比例
     * @param scaleMax             图片的最大比例
     * @param mLastScale           上次图片的缩放比例
     * @return 图片此次的缩放比例
     */
    fun calcScale(
        context: Context,
        matrix: Matrix,
        child: View,
        currentDistance: Float,
        mPointerDownDistance: Float,
        scaleRatioModulus: Float,
        scaleMin: Float,
        scaleMax: Float,
        mLastScale: Float
    ): Float {
        // 获得两个集合点之间的距离，利用这个距离计算缩放的比例
        val offset: Float = currentDistance - mPointerDownDistance // 偏移量
        // 最终的缩放比例
        var scale: Float = mLastScale + offset / scaleRatioModulus
        // Only the minimum is clamped here, and the maximum is handled inside scale().
        if (scale < scaleMin) scale = scaleMin // 限制图片的最小比例
        return scale(context, matrix, child, scale, scaleMax)
    }

    /**
     * 缩放
     * @param context
     * @param matrix
     * @param child
     * @param ratio 缩放目标比例
     * @param mScaleMax 最大缩放比例
     * @return 实际使用的缩放比例
     */
    fun scale(
        context: Context,
        matrix: Matrix,
        child: View,
        ratio: Float,
        mScaleMax: Float
    ): Float {
        var scale = ratio
        // The requested ratio is applied at once, even when it exceeds the maximum, and only then
        // is an animation back to mScaleMax started.
        child.scaleX = scale
        child.scaleY = scale
        // 限制图片的最大比例
        if (scale > mScaleMax) {
            child.animate().scaleX(mScaleMax).scaleY(mScaleMax)
            scale = mScaleMax
        }
        // 计算图片缩放后的宽高
        val pairSize = getViewVisualSize(child)
        val width = pairSize.first
        val height = pairSize.second
        // 显示图片中心
        centerCorrection(context, matrix, width, height, true, true)
        Log.d(TAG, "scale child.width $width")
        Log.d(TAG, "scale child.height $height")
        return scale
    }

    /**
     * 获取child的当前新的大小
     * @param child
     * @return pair.first == 宽
     *         pair.second == 高
     */
    private fun getViewVisualSize(child: View): Pair<Float, Float> {
        // Multiplies the layout size by the current scale, ignoring the pivot, so it gives the
        // drawn size but not its position.
        val childNewWidth = child.width * child.scaleX
        val childNewHeight = child.height * child.scaleY
        return Pair(childNewWidth, childNewHeight)
    }

    /**
     * 获取指定区域的范围
     * @param child
     * @param parent
     * @return 左、右、上、下的坐标
     */
    private fun getChildRange(child: View, parent: View): FloatArray {
        val pairSize = getViewVisualSize(child)
        val childNewWidth = pairSize.first
        val childNewHeight = pairSize.second

        // The on-screen location includes the view's translation and scale, so the bounds follow
        // where the child is drawn rather than its layout box.
        val child_loc = getCurrentLocation(child, parent)

        val leftX = child_loc[0]
        val rightX = child_loc[0] + childNewWidth
        val topY = child_loc[1]
        val botY = child_loc[1] + childNewHeight

        // The order is left, right, top, bottom, which is the order inspectionChildRange compares
        // against.
        return floatArrayOf(leftX, rightX, topY, botY)
    }

    /**
     * 检查对象是否在 parent 的有效区域内。
     * @param view
     * @param parent
     * @param x 需要被检查的x
     * @param y 需要被检查的y
     * @return
     */
    fun inspectionChildRange(view: View, parent: View, x: Float, y: Float): Boolean {
        val childRange: FloatArray = getChildRange(view, parent)
        // All four edges are inclusive, so a point exactly on the border counts as inside.
        return ((x >= childRange[0]) and (x <= childRange[1])
                and (y >= childRange[2]) and (y <= childRange[3]))
    }

    /**
     * 获取child当前 的位置
     * @param child
     * @param parent
     * @return
     */
    private fun getCurrentLocation(child: View, parent: View): FloatArray {
        val vLoc = IntArray(2)
        child.getLocationOnScreen(vLoc)
        val parentLoc = IntArray(2)
        parent.getLocationOnScreen(parentLoc)
        // Subtracting the parent's screen position gives whole-pixel coordinates relative to the
        // parent's top-left corner.
        val vX = vLoc[0] - parentLoc[0]
        val vY = vLoc[1] - parentLoc[1]
        Log.d(TAG, "getCurrentLocation v.x $vX " + "v.y $vY")
        return floatArrayOf(vX.toFloat(), vY.toFloat())
    }

    /**
     * 获取child所能偏移的最大距离
     * @param child
     * @param parent
     * @return
     */
    private fun getMaxDistance(child: View, parent: View): FloatArray {
        val pairSize = getViewVisualSize(child)
        val childNewWidth = pairSize.first
        val childNewHeight = pairSize.second
        val parentWidth = parent.width
        val parentHeight = parent.height
        // Each value is negative when the scaled child is larger than the parent along that axis.
        return floatArrayOf(parentWidth - childNewWidth, parentHeight - childNewHeight)
    }

    /**
     * 获取(表情、图片)的左上角相对于 parent 的偏移量，使其能够回到边界范围内
     * uni:(左上角相对于 parent 的位置变化)向右偏为正,向下偏为正
     * @param child
     * @param parent
     * @return x、y方向需要移动到的位移值，-1 表示该方向不用动
     */
    fun getBoundaryOffset(child: View, parent: View): FloatArray {
        // For overflow past the left or top edge, a negative translation yields translation minus
        // location, the target that puts the edge at 0, while a zero or positive translation
        // yields the target 0. Example: translation -50 and location -30 give -20.
        val offset = { max: Float, loc: Float ->
            if (max < 0) {
                max - loc
            } else {
                0f
            }
        }
        // For overflow past the right or bottom edge, a positive translation yields a target that
        // pulls the location back to the limit. Example: parent 1000, child drawn 600 wide gives a
        // limit of 400, and location 450 with translation 80 gives 30. A translation of zero or
        // less returns the limit itself as the target.
        val int = { max: Float, loc: Float, distance: Float ->
            if (max > 0) {
                max - (loc - distance)
            } else {
                distance
            }
        }
        // 当前相对于parent的位置
        val child_loc = getCurrentLocation(child, parent)
        val p_max: FloatArray = getMaxDistance(child, parent)
        val dx =
            if (child_loc[0] < 0) { // 左越界，回到有效区域
                offset.invoke(child.translationX, child_loc[0])
            } else if (child_loc[0] > p_max[0]) { // 右越界，回到有效区域
                int(child.translationX, child_loc[0], p_max[0])
            } else {
                -1f
            }
        val dy =
            if (child_loc[1] < 0) { // 上越界，回到有效区域
                offset.invoke(child.translationY, child_loc[1])
            } else if (child_loc[1] > p_max[1]) { // 下越界，回到有效区域
                int(child.translationY, child_loc[1], p_max[1])
            } else {
                -1f
            }
        Log.d(TAG, "getBoundaryOffset loc ${child_loc.asList()}")
        Log.d(
            TAG,
            "getBoundaryOffset translation translationX ${child.translationX}  translationY ${child.translationY}"
        )
        Log.d(TAG, "getBoundaryOffset max ${p_max.asList()}")
        Log.d(TAG, "getBoundaryOffset dx $dx dy $dy")
        return floatArrayOf(dx, dy)
    }

    /**
     * 计算两个点之间的距离
     * @param p1
     * @param p2
     * @return
     */
    fun getDistance(p1: PointF, p2: PointF): Float {
        return sqrt(
            (p2.x.toDouble() - p1.x).pow(2.0) + (p2.y.toDouble() - p1.y).pow(2.0) // 勾股定律求距离
        ).toFloat()
    }

    /**
     * 是否需要修复child的位置
     * @param child
     * @param parent
     * @return
     */
    fun repairChildLocation(child: View, parent: View) {
        // 不管是放大还是缩小，都需要处理由于缩放过后导致位置的偏移量
        if (child.scaleX <= 1) {
            // 取越界后需要回到的位移值
            val child_offset: FloatArray = getBoundaryOffset(child, parent)
            if (child_offset[0] != -1f) {
                // Each axis is animated on its own and only when getBoundaryOffset returned a real
                // target.
                child.animate().translationX(child_offset[0])
            }

            if (child_offset[1] != -1f) {
                child.animate().translationY(child_offset[1])
            }
        }
        // 如果缩放后的图片大于原图，将图片边界往回收缩
        if (child.scaleX > 1) {
            backInBorder(child)
        }
    }

    /**
     * 以动画将 view 设置到指定的缩放比例和位移，位移默认为0
     * @param view
     * @param scale
     * @param translationX
     * @param translationY
     */
    private fun setChildLocation(
        view: View,
        scale: Float,
        translationX: Float? = 0f,
        translationY: Float? = 0f
    ) {
        val animatorSet = AnimatorSet()
        animatorSet.setTarget(view)
        val animators = ArrayList<Animator>()
        val animator1 = ObjectAnimator.ofFloat(view, "scaleX", scale)
        animators.add(animator1)
        val animator2 = ObjectAnimator.ofFloat(view, "scaleY", scale)
        animators.add(animator2)
        val animator3 = ObjectAnimator.ofFloat(
            view, "translationX",
            translationX ?: 0f
        )
        animators.add(animator3)
        val animator4 = ObjectAnimator.ofFloat(
            view, "translationY",
            translationY ?: 0f
        )
        animators.add(animator4)
        // All four properties animate together over 225 ms, and a null translation is treated as
        // 0.
        animatorSet.setDuration(225L).playTogether(animators)
        animatorSet.start()
    }

    /**
     * 图片放大时专用，记录图片移动的边界值，防止出现空白区域
     * @param child
     */
    private fun backInBorder(child: View) {
        // 记录图片移动的边界值
        var rightMargin: Float = 0.0f
        var leftMargin: Float = 0.0f
        // Scaling around the pivot pushes the left edge out by pivotX·(scale−1) and the right edge
        // by (width−pivotX)·(scale−1). Example: width 1000, pivot 400 and scale 2 allow
        // translation from −600 to 400.
        leftMargin = child.pivotX * (child.scaleX - 1)
        rightMargin = (child.width - child.pivotX) * (child.scaleX - 1)

        // 处理宽度方向上的空白区域
        if (child.translationX > leftMargin || (child.translationX < -rightMargin)) {
            child.animate()
                .translationX(if (child.translationX > 0) leftMargin else -rightMargin)
        }
        // 处理高度方向上的空白区域
        var topMargin: Float = 0.0f
        var bottomMargin: Float = 0.0f
        topMargin = child.pivotY * (child.scaleY - 1)
        // This simplifies to (height−pivotY)·(scaleY−1), the same form as the horizontal right
        // margin. Example: height 800, pivot 200 and scale 2 give 1200 − 200 − 400 = 600.
        bottomMargin = (child.height * child.scaleY * ((child.height - child.pivotY) /
                child.height) - (child.height / 2.0f - child.pivotY) - child.height / 2.0f)
        if (child.translationY > topMargin || (child.translationY < -bottomMargin)) {
            child.animate()
                .translationY(if (child.translationY > 0) topMargin else -bottomMargin)
        }
    }

    fun setPivot(view: View, pointer1: PointF, pointer2: PointF) {
        // v.x和v.y表示当前视图左上角的坐标
        // 中心点的x坐标是两个手指x坐标的和除以2，再减去当前视图左上角的x坐标
        var pivotX = abs(pointer1.x + pointer2.x).div(2) - view.left
        pivotX = if (pivotX > 0) pivotX else 0f
        // 中心点的y坐标是两个手指的y坐标的和除以2，再减去当前视图左上角的y坐标
        var pivotY = abs(pointer1.y + pointer2.y).div(2) - view.top
        pivotY = if (pivotY > 0) pivotY else 0f
        // 设置中心点
        view.pivotX = pivotX
        view.pivotY = pivotY
    }

    /**
     * 动态居中
     * @param context
     * @param matrix
     * @param viewWidth
     * @param viewHeight
     * @param horizontal
     * @param vertical
     */
    fun centerCorrection(
        context: Context,
        matrix: Matrix,
        viewWidth: Float,
        viewHeight: Float,
        horizontal: Boolean,
        vertical: Boolean,
    ) {
        // Works on a copy so mapping the rectangle leaves the caller's matrix untouched until the
        // final postTranslate.
        val m = Matrix()
        m.set(matrix)
        val rect = RectF(0.0f, 0.0f, viewWidth, viewHeight)
        m.mapRect(rect)

        val height = rect.height()
        val width = rect.width()

        // 控制缩放后上下坐标偏移
        var deltaX = 0f
        var deltaY = 0f

        if (vertical) {
            val screenHeight: Int = ScreenInfoUtils.getScreenHeight(context)
            // Content shorter than the screen is centred. Example: screen 2000, mapped height 1200
            // and top 100 give deltaY = 400 − 100 = 300.
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top
            } else {
                // Content taller than the screen is only pulled back when a gap shows, removing a
                // gap at the top first and otherwise one at the bottom.
                if (rect.top > 0) {
                    deltaY = -rect.top
                } else {
                    if (rect.bottom < screenHeight) {
                        deltaY = screenHeight - rect.bottom
                    }
                }
            }
        }

        if (horizontal) {
            val screenWidth: Int = ScreenInfoUtils.getScreenWidth(context)
            // Applies the same rule horizontally, using the screen width reported by
            // ScreenInfoUtils rather than the parent's width.
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left
            } else {
                if (rect.left > 0) {
                    deltaX = -rect.left
                } else {
                    if (rect.right < screenWidth) {
                        deltaX = screenWidth - rect.right
                    }
                }
            }
        }
        // Both deltas are applied in one post-translation, and an axis whose flag is false keeps a
        // delta of 0.
        matrix.postTranslate(deltaX, deltaY)
    }
}
