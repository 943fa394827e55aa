/*
 * Carries one download's URL, state, folder, file name and byte counts between the download
 * callbacks.
 */
package com.galrizo.materialspreview.download

class DownloadInfo(
    var url: String,
    var downloadState: DownloadState? = null
) {
    var fileName: String = ""
    var total: Long = 0
    var progress: Long = 0
    var folder: String = ""

    /**
     * The parts are joined with no separator, so fileName is expected to begin with a slash.
     */
    val filePath: String
        get() = folder + fileName

    override fun toString(): String {
        return "DownloadInfo(url='$url', fileName='$fileName', downloadState=$downloadState, total=$total, progress=$progress, folder='$folder')"
    }

}
