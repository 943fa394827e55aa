/*
 * Pen thicknesses, each mapped to the stroke width passed to the pad.
 */
package com.galrizo.picwrt.enums

/**
 * 画笔粗细，andValue 为手写板笔宽（1、3、5、7）
 */
enum class PenSize(val andValue: Float) {
    SMALL(1f),
    MIDDLE(3f),
    BIG(5f),
    MAST_BIG(7f)
}
