package com.galrizo.book.lib.utils

import android.graphics.Bitmap

/**
 * Glide预加载Bitmap回调
 */
interface GlidePreloadListener {

    /**
     * 加载成功
     */
    fun onPreloadSuccess(resource: Bitmap)

    /**
     * 加载失败。
     */
    fun onPreloadFailed()
}
