/*
 * Callback for a bitmap preload: gets the bitmap, which may be null, or a failure signal.
 */
package com.galrizo.assignment.utils

import android.graphics.Bitmap

interface GlidePreloadListener {
    fun onPreloadSuccess(bitmap:Bitmap?)
    fun onPreloadFailed()
}
