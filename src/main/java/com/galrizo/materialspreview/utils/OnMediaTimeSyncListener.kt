/*
 * Receives the duration from MediaUtils.getMediaTime, or 0 on failure.
 */
package com.galrizo.materialspreview.utils

interface OnMediaTimeSyncListener {
    fun onTime(time:Long)
}
