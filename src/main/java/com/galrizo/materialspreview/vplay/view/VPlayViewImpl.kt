/*
 * Defines a video item view's contract, with default behaviour for playing and downloading its
 * video. Implementers supply the preview dialog, the setters and refreshDownloadStatue. The
 * default methods build the dialog, choose between a local file and the network URL for playback,
 * and start downloads through DownloadLimitManager. Download callbacks are filtered by URL and
 * mapped onto entity.downloadState, so the implementer only has to redraw from the entity's state.
 */
package com.galrizo.materialspreview.vplay.view

import android.content.Context
import android.util.Log
import android.view.Window
import com.galrizo.materialspreview.download.DownloadInfo
import com.galrizo.materialspreview.download.DownloadLimitManager
import com.galrizo.materialspreview.download.DownloadState
import com.galrizo.materialspreview.listener.OnVideoItemStatueListener
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog
import com.galrizo.materialspreview.utils.FileUtils
import com.galrizo.materialspreview.vplay.VideoConfig
import com.galrizo.materialspreview.vplay.VideoEntity

/**
 * 视频展示接口
 */
interface VPlayViewImpl {
    fun setVideoEntity(entity: VideoEntity, config: VideoConfig)
    fun setVPlayDialogLifeCycleListener(listener: BasePreviewDialog.OnLifeCycleListener?)
    fun setOnVideoItemStatueListener(listener: OnVideoItemStatueListener?)
    fun cancelDownload()
    /**
     * The default methods call this after most changes they make to entity.downloadState, though
     * not on progress updates; implementations redraw from that state.
     */
    fun refreshDownloadStatue()
    fun getVideoPreviewDialog(): VideoPreviewDialog
    /**
     * Substitutes a listener with empty callbacks when none is given, so the dialog always
     * receives a non-null lifecycle listener.
     */
    fun buildDialog(
        context: Context,
        listener: BasePreviewDialog.OnLifeCycleListener?,
        isEInk: Boolean,
        window: Window?
    ): VideoPreviewDialog {
        return VideoPreviewDialog(context, listener ?: object : BasePreviewDialog.OnLifeCycleListener {
            override fun onDismiss() {
            }

            override fun onShowed() {
            }

            override fun onCreated() {
            }
        }, isEInk, window)
    }

    fun onPlay(entity: VideoEntity, folder: String) {
        getVideoPreviewDialog().let {
            // The local path joins folder and the name parsed from netUrl with no separator, so
            // folder must already end with one.
            var savePath = folder + FileUtils.parseNameFormUrl(entity.netUrl)
            // 未下载完成或本地文件不存在时播放网络地址
            if (!(entity.downloadState == DownloadState.DOWNLOAD_COMPLETE && FileUtils.isExists(
                    savePath
                ))
            ) {
                savePath = entity.netUrl
            }
            Log.d("M_P", "VPlayViewImpl onPlay 视频播放,播放地址为：$savePath")
            // The dialog also receives the fixed string "Video" and the entity's name.
            it.show(savePath, "Video", entity.name)
        }
    }

    fun download(entity: VideoEntity, folder: String, onSyncStateListener: OnSyncStateListener) {
        // A null state counts as DOWNLOAD_WAIT, and only WAIT or ERROR starts a transfer, so taps
        // while loading or after completion do not start another one.
        val downloadState = entity.downloadState ?: DownloadState.DOWNLOAD_WAIT
        if (downloadState == DownloadState.DOWNLOAD_WAIT || downloadState == DownloadState.DOWNLOAD_ERROR) {
            downloadFile(entity, folder, onSyncStateListener)
        }
        // Every call sets LOADING and redraws at once, before the manager reports anything.
        entity.downloadState = DownloadState.DOWNLOAD_LOADING
        refreshDownloadStatue()
    }

    private fun downloadFile(entity: VideoEntity, folder: String, listener: OnSyncStateListener) {
        DownloadLimitManager.getInstance()
            .download(entity.netUrl, folder, object : DownloadLimitManager.OnDownloadLimitListener {
                override fun onStateSync(info: DownloadInfo) {
                    if (entity.netUrl != info.url) {
                        return
                    }
                    onSyncState(entity, info, listener)
                }
            })
    }

    /**
     * Raw info is forwarded first on every update. Then WAIT, PAUSE and CANCEL all collapse to
     * WAIT, which download() treats as restartable, and every branch except LOADING redraws the
     * view.
     */
    private fun onSyncState(entity: VideoEntity, info: DownloadInfo, listener: OnSyncStateListener) {
        listener.onSyncDownloadInfo(info)
        when (info.downloadState) {
            DownloadState.DOWNLOAD_WAIT, DownloadState.DOWNLOAD_PAUSE, DownloadState.DOWNLOAD_CANCEL -> {
                entity.downloadState = DownloadState.DOWNLOAD_WAIT
                refreshDownloadStatue()
            }

            DownloadState.DOWNLOAD_LOADING -> {
                entity.downloadState = DownloadState.DOWNLOAD_LOADING
                // Float arithmetic keeps the ratio from truncating: progress 250 of total 1000
                // gives 0.25 times 100, reported as 25.
                val pro = (info.progress * 1f / info.total * 100f).toInt()
                listener.onSyncDownloadProgress(pro)
                Log.d("M_P", "视频文件${entity.netUrl}-下载中,进度$pro")
            }

            DownloadState.DOWNLOAD_COMPLETE -> {
                Log.d("M_P", "视频文件下载成功,网络地址${entity.netUrl}")
                entity.downloadState = DownloadState.DOWNLOAD_COMPLETE
                refreshDownloadStatue()
            }

            DownloadState.DOWNLOAD_ERROR -> {
                entity.downloadState = DownloadState.DOWNLOAD_ERROR
                refreshDownloadStatue()
            }

            else -> {
                // 其他状态暂不处理
            }
        }
    }

    /**
     * Callbacks for a download started by download(). onSyncDownloadInfo receives every update for
     * the entity's URL, and onSyncDownloadProgress receives only LOADING updates, as a whole
     * percentage.
     */
    interface OnSyncStateListener {
        fun onSyncDownloadProgress(progress: Int)
        fun onSyncDownloadInfo(info: DownloadInfo)

    }
}
