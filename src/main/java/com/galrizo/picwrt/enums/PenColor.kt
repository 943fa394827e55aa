/*
 * Pen colours offered to the writer, each mapped to the hex colour string the pad accepts.
 */
package com.galrizo.picwrt.enums

/**
 * 画笔颜色，andColor 为手写板使用的颜色值
 */
enum class PenColor(val andColor: String) {
    BLACK("#000000"),
    WHITE("#FFFFFF"),
    PURPLE("#9013FE"),
    DEEP_BLUE("#4A90E2"),
    BLUE("#32C5FF"),
    GREEN("#50E3C2"),
    ORIGIN("#F5A623"),
    YELLOW("#F8E71C")
}
