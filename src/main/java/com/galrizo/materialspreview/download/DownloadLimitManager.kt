/*
 * Limits downloads to two at a time and keeps the rest in a first-in, first-out queue. A download
 * either takes a free slot, is queued as a URL and folder pair, or is left alone if its URL
 * already holds a slot. For a slot, the remote size is fetched, a file name that is not already
 * complete is chosen, and the request is handed to DownloadManager with one shared callback
 * object. The slot map, the wait queue and the per-URL listener map are all keyed by URL.
 * Completion, pause and error free the slot, and each freed slot starts the next waiting entry.
 */
package com.galrizo.materialspreview.download

import com.galrizo.materialspreview.utils.FileUtils
import okhttp3.Call
import java.io.File

class DownloadLimitManager private constructor() {

    companion object {
        /**
         * The JVM getter is renamed to instanceOf so that it does not clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceOf")
        val instance: DownloadLimitManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadLimitManager()
        }

        fun getInstance(): DownloadLimitManager = instance
    }

    private val downloadManager = DownloadManager()

    /**
     * A key means the URL holds a slot, and size counts the busy slots. The value stays null until
     * onStart supplies the call.
     */
    private var downCalls: HashMap<String, Call?> = HashMap()

    private val downWait: MutableList<Pair<String, String>> = mutableListOf()

    private val maxCount = 2

    /**
     * Each call to download overwrites the entry for its URL.
     */
    private var limitListener: MutableMap<String, OnDownloadLimitListener?> = mutableMapOf()

    interface OnCreateInfoListener {

        fun onCreate(info: DownloadInfo)
    }

    interface OnDownloadLimitListener {

        fun onStateSync(info: DownloadInfo)

    }

    interface OnDownloadCompleteCheckListener {
        fun onCompleteCheck(isComplete: Boolean)

        fun onError(message: String)
    }

    private val downloadListener = object : DownloadManager.OnDownloadListener {

        override fun onStart(info: DownloadInfo, call: Call) {
            downCalls[info.url] = call
            info.downloadState = DownloadState.DOWNLOAD_LOADING
            limitListener[info.url]?.onStateSync(info)
        }

        override fun onLoading(info: DownloadInfo) {
            info.downloadState = DownloadState.DOWNLOAD_LOADING
            limitListener[info.url]?.onStateSync(info)
        }

        // Removing the slot also drops the listener, so it is read first. A URL still holding a
        // slot is released and reported as an error. Otherwise the slot was already given up, and
        // the error is reported as a pause.
        override fun onError(info: DownloadInfo, exception: Exception) {
            // pauseDownload removes the listener, so look it up first
            val listener = limitListener[info.url]
            when (inDownloadQueue(info.url)) {
                true -> {
                    pauseDownload(info.url)
                    info.downloadState = DownloadState.DOWNLOAD_ERROR
                }
                false -> {
                    info.downloadState = DownloadState.DOWNLOAD_PAUSE
                }
            }
            listener?.onStateSync(info)
        }

        // The listener hears COMPLETE before it is dropped, and only then is the slot freed for
        // the next URL.
        override fun onComplete(info: DownloadInfo) {
            info.downloadState = DownloadState.DOWNLOAD_COMPLETE
            limitListener[info.url]?.onStateSync(info)
            downCalls.remove(info.url)
            limitListener.remove(info.url)
            downNext()
        }
    }


    private fun inDownloadQueue(url: String): Boolean {
        return downCalls.containsKey(url)
    }

    private fun isWaitDownload(url: String): Boolean {
        return downWait.any { it.first == url }
    }

    /**
     * Starts at most one waiting entry. It is removed only after download has taken it into a
     * slot.
     */
    private fun downNext() {
        if (downCalls.size < maxCount && downWait.size > 0) {
            val pair = downWait[0]
            download(pair.first, pair.second, limitListener[pair.first])
            downWait.removeAt(0)
        }
    }

    /**
     * Besides cancelling the call, this drops the URL from the wait queue too, so a paused URL
     * cannot be restarted from there.
     */
    private fun pauseDownload(url: String) {
        downCalls[url]?.cancel()
        downCalls.remove(url)
        downWait.removeAll { it.first == url }
        limitListener.remove(url)
        downNext()
    }


    private fun createDownInfo(url: String, folder: String, l: OnCreateInfoListener) {
        downloadManager.getFileSize(url, object : DownloadManager.OnFileSizeListener {
            override fun onFileSize(size: Long) {
                val info = DownloadInfo(url)
                info.total = size
                val i = url.lastIndexOf("/")
                val fileName = url.substring(i)
                info.fileName = fileName
                info.folder = folder
                l.onCreate(info)
            }
        })
    }


    /**
     * The progress left in the info is the length of the chosen file, so a partial file resumes
     * from its current size.
     */
    private fun getRealFileName(downloadInfo: DownloadInfo): DownloadInfo {
        val fileName = downloadInfo.fileName
        var downSize = 0L
        val total = downloadInfo.total
        var file: File? = null
        FileUtils.createFolder(downloadInfo.folder)
        FileUtils.isExists(File(downloadInfo.filePath)).let {
            file = it.second
            downSize = if (it.first) {
                it.second.length()
            } else {
                0L
            }
        }
        var i = 1
        // An existing file at least as long as total counts as finished, so numbered names are
        // tried until one is shorter. For example, with total 100 and a 100-byte b.zip, "/b.zip"
        // becomes "/b(1).zip"; a missing file has length 0 and ends the loop. When total is 0 or
        // less, the loop is skipped.
        while (total > 0 && downSize >= total) {
            val dotIndex = fileName.lastIndexOf(".")
            val newName = when (dotIndex) {
                -1 -> {
                    "$fileName($i)"
                }
                else -> {
                    fileName.substring(
                        0, dotIndex
                    ) + "(" + i + ")" + fileName.substring(dotIndex)
                }
            }
            file = File(downloadInfo.folder, newName)
            downSize = file!!.length()
            i++
        }
        downloadInfo.progress = downSize
        downloadInfo.fileName = "/" + file!!.name
        return downloadInfo
    }

    fun download(url: String, folder: String, listener: OnDownloadLimitListener?) {
        limitListener[url] = listener
        var canDownload = false
        // A URL that already holds a slot starts no second request. When the slots are full, the
        // URL is queued only once and is reported as LOADING through a new info object.
        when {
            downCalls.containsKey(url) -> {
                downNext()
            }
            downCalls.size >= maxCount -> {
                if (!isWaitDownload(url)) {
                    downWait.add(Pair(url, folder))
                    val info = DownloadInfo(url, DownloadState.DOWNLOAD_LOADING)
                    limitListener[info.url]?.onStateSync(info)
                }
            }
            else -> {
                canDownload = true
                // The slot is taken now; onStart fills in the call once the request is made.
                downCalls[url] = null
            }
        }

        // Only a newly reserved slot goes on to fetch the size and start the request.
        if (!canDownload) return

        createDownInfo(url, folder, object : OnCreateInfoListener {
            override fun onCreate(info: DownloadInfo) {
                val info = getRealFileName(info)
                downloadManager.download(info, downloadListener)
            }
        })
    }

    /**
     * Stops or dequeues the URL, deletes the file at filePath, and reports CANCEL with progress
     * reset to 0.
     */
    fun cancelDownload(info: DownloadInfo) {
        // pauseDownload removes the listener, so look it up first
        val listener = limitListener[info.url]
        pauseDownload(info.url)
        info.progress = 0
        info.downloadState = DownloadState.DOWNLOAD_CANCEL
        FileUtils.deleteFile(info.filePath)
        listener?.onStateSync(info)
    }


    /**
     * A missing local file is reported as incomplete without a network call. Otherwise
     * DownloadManager judges the file, and a failed check is passed on as an error message.
     */
    fun checkDownloadComplete(
        url: String,
        folder: String,
        checkListener: OnDownloadCompleteCheckListener
    ) {
        var file: File? = null
        folder.let {
            FileUtils.createFolder(it)
            val fileName = FileUtils.parseNameFormUrl(url)
            FileUtils.isExists(File(it, fileName)).let { isExistsPair ->
                file = isExistsPair.second
                when (isExistsPair.first) {
                    true -> {
                        downloadManager.checkDownloadComplete(
                            url,
                            file!!,
                            object : DownloadManager.OnCompleteCheckListener {

                                override fun onCompleteCheck(
                                    success: Boolean, complete: Boolean,
                                    msg: String
                                ) {
                                    if (success) {
                                        checkListener.onCompleteCheck(complete)
                                    } else {
                                        checkListener.onError(msg)
                                    }
                                }
                            })
                    }
                    false -> {
                        checkListener.onCompleteCheck(false)

                    }
                }
            }
        }
    }
}
