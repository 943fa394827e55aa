/*
 * Maps pen colors to hex color strings and finds a constant by its string.
 */
package com.galrizo.book.lib.enums

/**
 * 笔颜色值
 */

enum class PenColorValue(var colorName: String) {
    TYPE_BLACK("#000000"),// 黑
    TYPE_WHITE("#ffffff"),// 白
    TYPE_GREEN("#50E3C2"),// 绿
    TYPE_YELLOW("#F8E71C"),// 黄
    TYPE_ORANGE("#F5A623"),// 橙
    TYPE_LIGHT_BLUE("#32C5FF"),// 浅蓝
    TYPE_BLUE("#4A90E2"),// 蓝
    TYPE_PURPLE("#9013FE")// 紫
    ;

    companion object {
        /**
         * Checks colorName in declaration order with a case-sensitive match, so "#FFFFFF" misses
         * TYPE_WHITE and returns defaultValue.
         */
        fun getByType(colorName: String, defaultValue: PenColorValue): PenColorValue {
            for (value in values()) {
                if (value.colorName == colorName) {
                    return value
                }
            }
            return defaultValue
        }
    }
}
