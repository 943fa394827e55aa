/*
 * Callback that receives the current zoom factor of the writing area.
 */
package com.galrizo.picwrt.listener

/**
 * 缩放倍数变化
 */
interface OnScaleSyncListener {
    fun syncScale(scale: Float)
}
