/*
 * Callbacks from DownloadConfig.downloadFile: onStart after a response, onProgress with a percent
 * from 0 to 100, then onSuccess with the path, or onFailure.
 */
package com.galrizo.book.lib.utils

interface DownloadListener {
    /**
     * 在下载正式开始后调用
     */
    fun onStart()

    /**
     * 回调当前下载的进度
     *
     * @param currentLength 当前的进度，范围 0-100
     */
    fun onProgress(currentLength: Int)

    /**
     * 当文件下载完成后进行回调
     */
    fun onSuccess(localPath: String)

    /**
     * 当文件下载失败后进行回调
     */
    fun onFailure(exception: Throwable)
}
