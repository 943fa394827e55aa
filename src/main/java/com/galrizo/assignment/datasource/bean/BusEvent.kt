/*
 * Serializable event made of an integer type and an optional message that defaults to empty. The
 * companion constants name the types: adding or cancelling a blank page, unlocking the small pen,
 * and turning handwriting off, on, or limiting it to the left or right side. Type 4 is deprecated
 * in favour of 5.
 */
package com.galrizo.assignment.datasource.bean

import java.io.Serializable

class BusEvent(
    var eventType: Int,

    var message: String = ""
) : Serializable {
    companion object {
        /**
         * 添加空白页
         */
        const val TYPE_ADD_PAPER = 1

        /**
         * 取消添加空白页
         */
        const val TYPE_CLOSE_PAPER_RADD = 2

        /**
         * 激活/解锁 小画笔
         */
        const val TYPE_UNLOCK_PEN_CHECK = 3

        /**
         * 关闭手绘图输入模式
         */
        @Deprecated("请使用TYPE_DISABLE_HANDWRITING")
        const val TYPE_CLOSE_HAND_DRAW = 4

        /**
         * 禁止手写
         */
        const val TYPE_DISABLE_HANDWRITING = 5

        /**
         * 可以手写
         */
        const val TYPE_ABLE_HANDWRITING = 6

        /**
         * 只允许左侧手写
         */
        const val TYPE_ONLY_ABLE_LEFT_HANDWRITING = 7

        /**
         * 只允许右侧手写
         */
        const val TYPE_ONLY_ABLE_RIGHT_HANDWRITING = 8
    }
}
