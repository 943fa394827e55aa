/*
 * Describes one video by network URL and name, with download state and file id.
 */
package com.galrizo.materialspreview.vplay

import com.galrizo.materialspreview.download.DownloadState

data class VideoEntity(
    var netUrl: String,
    var name: String,
    var downloadState: DownloadState? = DownloadState.DOWNLOAD_WAIT,
    var fileId: String? = ""
)
