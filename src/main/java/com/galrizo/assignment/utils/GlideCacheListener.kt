/*
 * Callback for a bitmap load: gets the decoded bitmap, or a failure signal.
 */
package com.galrizo.assignment.utils

import android.graphics.Bitmap

interface GlideCacheListener {
    fun onCacheSuccess(bitmap: Bitmap)
    fun onCacheFailed()
}
