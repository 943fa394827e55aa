/*
 * Callback for the start, fractional progress and end of a load.
 */
package com.galrizo.materialspreview.preview

/**
 * @description: 加载进度监听
 */
interface OnProgressListener {

    fun onProgressStart()

    fun onProgress(progress: Float)

    fun onProgressEnd()

}
