/*
 * Shows one video with its name, a play button and download controls, and wires them to
 * VPlayViewImpl's default play and download logic. setVideoEntity stores the entity and config,
 * then asks DownloadLimitManager whether the file is already downloaded and sets the entity's
 * state from the answer. Taps on the download icon or the failure text start a download. Its
 * listener throttles the progress view and records the latest DownloadInfo for cancelDownload.
 * refreshDownloadStatue picks which download widget is visible from the entity's state, and the
 * preview dialog is built on the first play.
 */
package com.galrizo.materialspreview.vplay.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.download.DownloadInfo
import com.galrizo.materialspreview.download.DownloadLimitManager
import com.galrizo.materialspreview.download.DownloadState
import com.galrizo.materialspreview.listener.OnVideoItemStatueListener
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog
import com.galrizo.materialspreview.utils.clickWithTrigger
import com.galrizo.materialspreview.vplay.VideoConfig
import com.galrizo.materialspreview.vplay.VideoEntity

class VideoAnPlayView : ConstraintLayout, VPlayViewImpl {

    /**
     * Read only when the dialog is first built, so setting it after the first play does not reach
     * the existing dialog.
     */
    private var buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener? = null
    private var framePic: ImageView? = null
    private var btnPlay: ImageButton? = null
    private var videoName: TextView? = null
    private var downloadStatue: ImageButton? = null
    private var downloadText: TextView? = null
    private var downloadFailText: TextView? = null
    private var downloadProgress: CircularProgressView? = null
    private var videoItemStatueListener: OnVideoItemStatueListener? = null
    private var entity: VideoEntity? = null
    private var videoPreviewDialog: VideoPreviewDialog? = null
    private val TAG = VideoAnPlayView::class.java.simpleName
    /**
     * Holds a default until setVideoEntity replaces it. canDownload gates the download widgets,
     * and rootPath is the folder used for playback and downloads.
     */
    var videoConfig: VideoConfig = VideoConfig.Builder().build()
    /**
     * Passed to the dialog only when it is first built, so setWindow must run before the first
     * play to take effect.
     */
    private var window: Window? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun setWindow(window: Window?) {
        this.window = window
    }

    /**
     * Inflates the layout into this view and wires the clicks. The play button does nothing until
     * an entity has been set, and both download triggers share one handler.
     */
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.video_paly_view_an, this)
        framePic = view.findViewById(R.id.framePic)
        btnPlay = view.findViewById(R.id.btnPlay)
        videoName = view.findViewById(R.id.videoName)
        downloadText = view.findViewById(R.id.downloadText)
        downloadStatue = view.findViewById(R.id.downloadStatue)
        downloadFailText = view.findViewById(R.id.downloadFailText)
        downloadProgress = view.findViewById(R.id.downloadProgress)
        btnPlay?.setOnClickListener {
            entity?.let {
                onPlay(it, videoConfig.rootPath)
            }
        }
        downloadStatue?.clickWithTrigger {
            download()
        }
        downloadFailText?.clickWithTrigger {
            download()
        }
    }

    override fun setVideoEntity(entity: VideoEntity, config: VideoConfig) {
        this.entity = entity
        videoConfig = config
        // INVISIBLE rather than GONE keeps the button's space in the layout when downloading is
        // disabled.
        downloadStatue?.visibility = if (videoConfig.canDownload) View.VISIBLE else View.INVISIBLE
        videoName?.text = entity.name
        DownloadLimitManager.getInstance()
            .checkDownloadComplete(entity.netUrl, config.rootPath, object : DownloadLimitManager.OnDownloadCompleteCheckListener {
                override fun onCompleteCheck(isComplete: Boolean) {
                    // The answer is written to the entity field as it stands when the callback
                    // runs, not to the argument. A finished file becomes COMPLETE, anything else
                    // WAIT, and a failed check ERROR.
                    this@VideoAnPlayView.entity?.downloadState = if (isComplete) DownloadState.DOWNLOAD_COMPLETE else DownloadState.DOWNLOAD_WAIT
                    refreshDownloadStatue()
                }

                override fun onError(message: String) {
                    this@VideoAnPlayView.entity?.downloadState = DownloadState.DOWNLOAD_ERROR
                    refreshDownloadStatue()

                }
            })
    }

    override fun setVPlayDialogLifeCycleListener(listener: BasePreviewDialog.OnLifeCycleListener?) {
        buildOnLifeCycleListener = listener
    }

    override fun setOnVideoItemStatueListener(listener: OnVideoItemStatueListener?) {
        videoItemStatueListener = listener
    }

    /**
     * Latest update from a download started by this view, read by cancelDownload; it stays null
     * until such a download reports.
     */
    var currentInfo: DownloadInfo? = null
    override fun cancelDownload() {
        // Nothing is cancelled without recorded info, or when its state is WAIT or COMPLETE; the
        // check reads the recorded info's state, not the entity's.
        currentInfo?.downloadState?.let {
            when (it) {
                DownloadState.DOWNLOAD_WAIT -> return
                DownloadState.DOWNLOAD_COMPLETE -> return
                else -> {

                }
            }
            DownloadLimitManager.getInstance().cancelDownload(currentInfo!!)
        }
    }

    override fun refreshDownloadStatue() {
        // With downloading disabled the widgets are left as they are; a null entity or state also
        // changes nothing.
        if (!videoConfig.canDownload) {
            Log.d(TAG, "视频-设置为不可下载")
            return
        }
        // Each state shows exactly one widget: WAIT the icon, LOADING the progress view, COMPLETE
        // the text and ERROR the failure text.
        entity?.downloadState?.let {
            when (it) {
                DownloadState.DOWNLOAD_WAIT -> {
                    Log.d(TAG, "视频-等待下载")
                    downloadText?.visibility = View.GONE
                    downloadStatue?.visibility = View.VISIBLE
                    downloadFailText?.visibility = View.GONE
                    downloadProgress?.visibility = View.GONE
                    downloadStatue?.setBackgroundResource(R.drawable.down_load_wait_an)
                }
                DownloadState.DOWNLOAD_LOADING -> {
                    Log.d(TAG, "视频-下载中")
                    downloadText?.visibility = View.GONE
                    downloadStatue?.visibility = View.GONE
                    downloadFailText?.visibility = View.GONE
                    downloadProgress?.visibility = View.VISIBLE
                    downloadStatue?.setBackgroundResource(R.drawable.down_load_doing_an)
                }
                DownloadState.DOWNLOAD_COMPLETE -> {
                    Log.d(TAG, "视频-下载完成")
                    downloadText?.visibility = View.VISIBLE
                    downloadStatue?.visibility = View.GONE
                    downloadFailText?.visibility = View.GONE
                    downloadProgress?.visibility = View.GONE
                    downloadText?.text = "已下载"
                }
                DownloadState.DOWNLOAD_ERROR -> {
                    Log.d(TAG, "视频-下载失败")
                    downloadText?.visibility = View.GONE
                    downloadStatue?.visibility = View.GONE
                    downloadFailText?.visibility = View.VISIBLE
                    downloadProgress?.visibility = View.GONE
                }
                else -> {
                    // 其他状态暂不处理
                }
            }
        }
    }

    override fun getVideoPreviewDialog(): VideoPreviewDialog {
        // Built once with isEInk false and cached, so later calls return the same dialog whatever
        // listener or window has been set since.
        if (videoPreviewDialog == null) {
            videoPreviewDialog = buildDialog(context, buildOnLifeCycleListener, false, window)
        }
        return videoPreviewDialog!!
    }

    private fun download() {
        // The item listener hears every tap, even when the state means no new transfer is started.
        entity?.let { en ->
            videoItemStatueListener?.onDownload(en)
            download(en, videoConfig.rootPath, object : VPlayViewImpl.OnSyncStateListener {
                override fun onSyncDownloadProgress(progress: Int) {
                    // 100 is always shown. Otherwise an update is skipped when the view already
                    // shows a positive value and the gain is under 2: after 40, an update of 41 is
                    // skipped and 42 is shown. At 0, any value is shown.
                    if (progress == 100) {
                        downloadProgress?.progress = progress
                        return
                    }
                    // 进度增长不足 2 时不刷新
                    if (downloadProgress?.progress ?: 0 > 0 && progress < downloadProgress?.progress!! + 2) {
                        return
                    }
                    downloadProgress?.progress = progress
                }

                override fun onSyncDownloadInfo(info: DownloadInfo) {
                    // Kept so that cancelDownload can hand the manager the same info it last
                    // reported.
                    currentInfo = info
                }

            })
        }
    }

}
