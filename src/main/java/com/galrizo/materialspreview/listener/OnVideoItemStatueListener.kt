/*
 * Callback with a single hook that receives a VideoEntity to download.
 */
package com.galrizo.materialspreview.listener

import com.galrizo.materialspreview.vplay.VideoEntity

interface OnVideoItemStatueListener {

    /**
     * 下载
     */
    fun onDownload(entity: VideoEntity)
}
