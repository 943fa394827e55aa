package com.galrizo.book.lib.utils

import android.graphics.Bitmap

/**
 * 缓存的listener
 */
interface GlideCacheListener {
    /**
     * 缓存成功
     */
    fun onCacheSuccess(bitmap: Bitmap)

    /**
     * 缓存失败
     */
    fun onCacheFailed()
}
