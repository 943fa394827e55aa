/*
 * Reports the outcome of one image load back to the preview dialog.
 */
package com.galrizo.materialspreview.preview.img

/**
 * 图片加载结果
 */
interface OnLoadImageCallback {
    fun onLoadSuccess()

    fun onLoadFailed()
}
