/*
 * Turns the touch events on one PhotoWallImageView into drag, pinch-scale and click behaviour.
 * ACTION_DOWN records the first finger and asks the listener to reorder. ACTION_POINTER_DOWN
 * stores the second finger, the starting finger distance and the starting scale. Moves with two
 * pointers go to ScaleControl, and moves with one pointer go to SlideControl unless a pinch has
 * happened. Lifting fingers asks for a position repair, and the final ACTION_UP also fires a click
 * when nothing moved, then resets the flags. ACTION_DOWN must come before any other event, since
 * mLastMovePoint is lateinit.
 */
package com.galrizo.photowall

import android.graphics.PointF
import android.util.Log
import android.view.MotionEvent
import com.galrizo.photowall.Constants.LIB_TAG

class OnTouchEventControl {
    private val scaleControl = ScaleControl()
    private val slideControl = SlideControl()

    /**
     * Set by SlideControl's callback and cleared only on ACTION_UP.
     */
    private var isSliding: Boolean = false  //正在滑动

    /**
     * Stays true after one finger of a pinch lifts, so dragging stays blocked until every finger
     * is up.
     */
    private var isScaling: Boolean = false  //正在缩放

    private var isScalable: Boolean = true  //允许缩放
    private var isDraggable: Boolean = true //允许拖动

    private var mPointerDownDistance = 0f //第二个手指放到屏幕上时，两手指间距离

    private lateinit var mLastMovePoint: PointF       //记录上次触屏位置
    private var mPointerLastDownPoint: PointF? = null

    var listener: OnTouchEventControlListener? = null

    fun onTouchEvent(photoWallImageView: PhotoWallImageView, photoWallEntity: PhotoWallEntity, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                //一个手指触碰屏幕
                onActionDown(photoWallImageView, photoWallEntity, event)
            MotionEvent.ACTION_POINTER_DOWN ->
                //第二个手指放到屏幕上
                onActionPointerDown(photoWallImageView, photoWallEntity, event)
            MotionEvent.ACTION_MOVE ->
                //移动
                onActionMove(photoWallImageView, photoWallEntity, event)
            // Repairs the position but keeps the gesture flags, so the remaining finger still
            // counts as part of the pinch.
            MotionEvent.ACTION_POINTER_UP -> {
                Log.d(LIB_TAG, "ACTION_POINTER_UP")

                listener?.onRepair(photoWallImageView)
            }
            MotionEvent.ACTION_UP -> {
                //最后一个手指离开屏幕
                Log.d(LIB_TAG, "ACTION_UP")
                // A gesture that dragged or scaled never counts as a click.
                if (!isSliding && !isScaling) listener?.onPerformClick()

                clearPointerState()

                listener?.onRepair(photoWallImageView)
                listener?.onSyncImageLength()
            }
        }

        //一定要消耗，不然后面收不到
        return true
    }


    /**
     * 一只手指触碰屏幕
     * */
    private fun onActionDown(v: PhotoWallImageView, entity: PhotoWallEntity, event: MotionEvent) {
        this.isSliding = false

        // 记录下滑动之前手指位置
        mLastMovePoint = PointF(event.x, event.y)

        listener?.onReorder(v, entity)
    }

    /**
     * 手指移动
     * */
    private fun onActionMove(v: PhotoWallImageView, entity: PhotoWallEntity, event: MotionEvent) {
        if (isScalable and (event.pointerCount == 2))
            onScale(v, entity, event)

        if (isDraggable and (event.pointerCount == 1) and !isScaling)
            onSlide(v, entity, event)
    }

    /**
     * 一只手指移动，拖动
     * */
    private fun onSlide(v: PhotoWallImageView, entity: PhotoWallEntity, event: MotionEvent) {
        slideControl.slide(
            v, event.x, event.y, mLastMovePoint, isSliding
        ) { sliding, ey ->
            isSliding = sliding
            // Stores the y value passed back by the slide callback rather than event.y.
            mLastMovePoint.set(event.x, ey)
        }
    }

    /**
     * 两只手指移动，同时改变倍数
     * */
    private fun onScale(v: PhotoWallImageView, entity: PhotoWallEntity, event: MotionEvent) {
        this.isScaling = true

        // Pointer indices 0 and 1 are the first two fingers; any further fingers are ignored.
        val mDownPoint = PointF(event.getX(0), event.getY(0))
        val mPDownPoint = PointF(event.getX(1), event.getY(1))

        val mCurrentDistance = Utils.getDistance(mPDownPoint, mDownPoint) //第二根手指放下后现在的手指间距离

        this.scaleControl.calcScale(entity, v, mCurrentDistance, mPointerDownDistance)

        //保存上次触屏位置
        mLastMovePoint.set(event.getX(0), event.getY(0))
        // Relies on onActionPointerDown having set this point first.
        mPointerLastDownPoint!!.set(event.getX(1), event.getY(1))

        listener?.onRepair(v)
    }


    /**
     * 第二根手指第一次放到屏幕上
     * */
    private fun onActionPointerDown(v: PhotoWallImageView, entity: PhotoWallEntity, event: MotionEvent) {
        // Records the scale at the start of the pinch, before calcScale changes it.
        entity.scale = v.scaleX

        //记录并计算第二根手指放上来时两手指间距离
        mPointerLastDownPoint = PointF(event.getX(1), event.getY(1))
        // Measured from the first finger's last recorded position, not its position in this event.
        mPointerDownDistance = Utils.getDistance(mLastMovePoint, mPointerLastDownPoint!!)

        //如果当前缩放为1，就设置touch缩放中点为两手指中点
        if (v.scaleX == 1f)
            Utils.setPivot(v, mLastMovePoint, mPointerLastDownPoint!!)
    }

    private fun clearPointerState() {
        this.isSliding = false
        this.isScaling = false
    }


    interface OnTouchEventControlListener {
        /**
         * 最后一个手指离开，触发点击事件
         * */
        fun onPerformClick()

        /**
         * 触发重新排序
         * */
        fun onReorder(photoWallImageView: PhotoWallImageView, photoWallEntity: PhotoWallEntity)

        /**
         * 修复位置
         * */
        fun onRepair(photoWallImageView: PhotoWallImageView)

        /**
         * 同步图片框
         * */
        fun onSyncImageLength()
    }
}
