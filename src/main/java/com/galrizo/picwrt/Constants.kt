/*
 * Shared compile-time constants: zoom bounds and default, a ratio for deriving the maximum zoom,
 * two scale units and the log tag.
 */
package com.galrizo.picwrt

object Constants {
    /**
     * 默认最小缩放倍数
     */
    const val SCALE_MIN = 1.0f

    /**
     * 默认缩放倍数
     */
    const val SCALE_DEFAULT = 1.0f
    /**
     * 默认最大缩放倍数
     */
    const val SCALE_MAX_DEF = 2.0f

    /**
     * 缩放比例，用于确定的最大的缩放倍数
     */
    const val SCALE_RATIO = 400f

    /**
     * 日志 TAG
     */
    const val TAG = "Picwrt"


    const val SCALE_UNIT_INK = 0.5F

    const val SCALE_UNIT_AND = 0.25f

}
