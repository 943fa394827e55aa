package com.galrizo.materialspreview.download

/**
 * 下载状态
 */
enum class DownloadState(var type: String, var code: Int) {

    //等待下载
    DOWNLOAD_WAIT("DOWNLOAD_WAIT", 1),

    //下载中
    DOWNLOAD_LOADING("DOWNLOAD_LOADING", 2),

    //下载成功
    DOWNLOAD_COMPLETE("DOWNLOAD_COMPLETE", 3),

    //暂停
    DOWNLOAD_PAUSE("DOWNLOAD_PAUSE", 4),

    //取消
    DOWNLOAD_CANCEL("DOWNLOAD_CANCEL", 5),

    //下载错误
    DOWNLOAD_ERROR("DOWNLOAD_ERROR", 6)
}
