/*
 * Carries an integer event type and an optional text message, empty by default, as a serializable
 * object; receivers compare eventType against the constants in the companion object.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

/**
 *  Description : EventBus 事件bean
 */
class BusEvent(var eventType: Int , var message: String = "") : Serializable {

    /**
     * The codes run 1 through 9 with no gaps; eventType is a plain mutable Int, so values outside
     * this set are not rejected.
     */
    companion object {
        //答题卡竖向
        const val TYPE_ADD_PAPER = 1
        //答题卡取消竖向
        const val TYPE_CLOSE_PAPER_RADD = 2
        //手指滑动解锁铅笔键盘打开
        const val TYPE_UNLOCK_PEN_CHECK = 3
        //关闭手绘输入
        const val TYPE_CLOSE_HAND_DRAW = 4
        //关闭手绘输入（翻页）
        const val TYPE_DISABLE_HANDWRITING = 5
        //允许手绘输入
        const val TYPE_ABLE_HANDWRITING = 6
        //改良模式，提交
        const val TYPE_REFORM_SUBMIT = 7
        //不能重新画笔
        const val TYPE_CANT_REDRAW = 8
        //滑动放大缩小有必要开启单指拖动
        const val TYPE_CHECK_SCROLL = 9
    }

    override fun toString(): String {
        return "BusEvent(eventType=$eventType, message='$message')"
    }


}
