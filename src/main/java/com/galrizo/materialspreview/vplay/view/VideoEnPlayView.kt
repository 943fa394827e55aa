/*
 * A list item view shows a video's frame, name and download controls, opens the video in a preview
 * dialog, and drives its download. setVideoEntity stores the entity and config, then asks
 * DownloadLimitManager whether the file is already present. Its callback sets the entity's
 * downloadState and calls refreshDownloadStatue, which shows the matching controls. Tapping the
 * download button or the failure text runs download(), which notifies the item listener, keeps the
 * DownloadInfo it receives in currentInfo for cancelDownload, and throttles progress updates. The
 * dialog is built lazily, so setWindow and setVPlayDialogLifeCycleListener only take effect if
 * called before the first getVideoPreviewDialog.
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
import com.galrizo.materialspreview.vplay.VideoConfig
import com.galrizo.materialspreview.vplay.VideoEntity

class VideoEnPlayView : ConstraintLayout, VPlayViewImpl {
    private val TAG = VideoEnPlayView::class.java.name

    /**
     * Default config used until setVideoEntity replaces it; refreshDownloadStatue reads
     * canDownload from whichever config is current.
     */
    var videoConfig = VideoConfig.Builder().build()

    private var buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener? = null

    private var videoItemStatueListener: OnVideoItemStatueListener? = null

    private var videoPreviewDialog: VideoPreviewDialog? = null

    private var downloadProgress: CircularProgressView? = null
    private var downloadText: TextView? = null
    private var downloadStatue: ImageButton? = null
    private var downloadFailText: TextView? = null
    /**
     * Read only when the preview dialog is first built; a window set after that has no effect on
     * the existing dialog.
     */
    private var window: Window? = null

    fun setWindow(window: Window?) {
        this.window = window
    }


    private var btnPlay: ImageButton? = null
    private var framePic: ImageView? = null
    private var videoName: TextView? = null

    private var entity: VideoEntity? = null

    /**
     * Filled by the onSyncDownloadInfo callback in download(); it stays null until a download has
     * been started, and cancelDownload does nothing while it is null.
     */
    var currentInfo: DownloadInfo? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflating with this as root attaches the layout directly to this view, so the lookups
        // below find children inside it.
        val inflate = LayoutInflater.from(context).inflate(R.layout.video_paly_view_an, this)
        framePic = inflate.findViewById(R.id.framePic)
        btnPlay = inflate.findViewById(R.id.btnPlay)
        videoName = inflate.findViewById(R.id.videoName)

        downloadProgress = inflate.findViewById(R.id.downloadProgress)
        downloadText = inflate.findViewById(R.id.downloadText)
        downloadStatue = inflate.findViewById(R.id.downloadStatue)
        downloadFailText = inflate.findViewById(R.id.downloadFailText)

        // Play taps are ignored until setVideoEntity has supplied an entity.
        btnPlay?.setOnClickListener { entity?.let { videoEntity -> onPlay(videoEntity, videoConfig.rootPath) } }

        downloadStatue?.setOnClickListener { download() }

        downloadFailText?.setOnClickListener { download() }

    }

    /**
     * 设置视频实体
     */
    override fun setVideoEntity(
        videoEntity: VideoEntity,
        videoConfig: VideoConfig
    ) {
        this.entity = videoEntity
        this.videoConfig = videoConfig
        // INVISIBLE rather than GONE keeps the button's space in the layout. refreshDownloadStatue
        // returns early when canDownload is false, so the button stays hidden.
        if (!videoConfig.canDownload) {
            downloadStatue?.visibility = View.INVISIBLE
        } else {
            downloadStatue?.visibility = View.VISIBLE
        }
        videoName?.text = videoEntity.name
        // The check may answer later. A true flag marks the entity complete, false marks it
        // waiting, and an error marks it failed; each case then redraws the controls.
        DownloadLimitManager.getInstance().checkDownloadComplete(
            videoEntity.netUrl,
            videoConfig.rootPath,
            object : DownloadLimitManager.OnDownloadCompleteCheckListener {
                override fun onCompleteCheck(flag: Boolean) {
                    entity?.downloadState = if (flag) {
                        DownloadState.DOWNLOAD_COMPLETE
                    } else {
                        DownloadState.DOWNLOAD_WAIT
                    }
                    refreshDownloadStatue()
                }

                override fun onError(msg: String) {
                    entity?.downloadState = DownloadState.DOWNLOAD_ERROR
                    refreshDownloadStatue()
                }
            })
    }

    override fun setVPlayDialogLifeCycleListener(onLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?) {
        this.buildOnLifeCycleListener = onLifeCycleListener
    }

    override fun setOnVideoItemStatueListener(videoItemStatueListener: OnVideoItemStatueListener?) {
        this.videoItemStatueListener = videoItemStatueListener
    }

    override fun cancelDownload() {
        currentInfo ?: return
        // Cancelling only goes ahead for states other than null, waiting or complete. For example,
        // a loading or failed download is passed to the manager, while a finished one is left
        // alone.
        if (currentInfo!!.downloadState == null || currentInfo!!.downloadState === DownloadState.DOWNLOAD_WAIT || currentInfo!!.downloadState === DownloadState.DOWNLOAD_COMPLETE) return
        DownloadLimitManager.getInstance().cancelDownload(currentInfo!!)
    }

    override fun refreshDownloadStatue() {
        if (!videoConfig.canDownload) {
            Log.d(TAG, "视频-设置为不可下载")
            return
        }
        // A null entity or an unlisted state falls to the empty branch and leaves the controls as
        // they are.
        when (entity?.downloadState) {
            DownloadState.DOWNLOAD_WAIT -> {
                //等待下载
                Log.d(TAG, "视频-等待下载")
                downloadText?.visibility = View.GONE
                downloadStatue?.visibility = View.VISIBLE
                downloadFailText?.visibility = View.GONE
                downloadProgress?.visibility = View.GONE
                downloadStatue?.setBackgroundResource(R.drawable.down_load_wait_an)
            }
            DownloadState.DOWNLOAD_LOADING -> {
                //开始下载
                Log.d(TAG, "视频-下载中")
                downloadText?.visibility = View.GONE
                downloadStatue?.visibility = View.GONE
                downloadFailText?.visibility = View.GONE
                downloadProgress?.visibility = View.VISIBLE
                downloadStatue?.setBackgroundResource(R.drawable.down_load_doing_an)
            }
            DownloadState.DOWNLOAD_COMPLETE -> {
                //下载完成
                Log.d(TAG, "视频-下载完成")
                downloadText?.visibility = View.VISIBLE
                downloadStatue?.visibility = View.GONE
                downloadFailText?.visibility = View.GONE
                downloadProgress?.visibility = View.GONE
                // Completion is shown as text only; the download button and progress ring are both
                // hidden.
                downloadText?.text = "已下载"
            }
            DownloadState.DOWNLOAD_ERROR -> {
                //下载失败
                Log.d(TAG, "视频-下载失败")
                downloadText?.visibility = View.GONE
                downloadStatue?.visibility = View.GONE
                downloadFailText?.visibility = View.VISIBLE
                downloadProgress?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun buildDialog(
        context: Context,
        dismissListener: BasePreviewDialog.OnLifeCycleListener?,
        cancelable: Boolean,
        window: Window?
    ): VideoPreviewDialog {
        return super.buildDialog(context, dismissListener, cancelable, window)
    }

    /**
     * The dialog is created on the first call with cancelable set to true, then reused on later
     * calls.
     */
    override fun getVideoPreviewDialog(): VideoPreviewDialog {
        if (videoPreviewDialog == null) {
            videoPreviewDialog = buildDialog(
                context,
                buildOnLifeCycleListener, true,
                window
            )
        }
        return videoPreviewDialog!!
    }

    private fun download() {
        // Download taps are ignored until an entity has been set; the listener is told before the
        // download starts.
        entity ?: return
        videoItemStatueListener?.onDownload(entity!!)
        download(entity!!, videoConfig.rootPath, object : VPlayViewImpl.OnSyncStateListener {
            override fun onSyncDownloadInfo(info: DownloadInfo) {
                currentInfo = info
            }

            override fun onSyncDownloadProgress(progress: Int) {
                // A progress of 100 is always applied so the bar can reach full. Other values are
                // dropped when the bar is already above 0 and the new value is less than the
                // current one plus 2. For example, with the bar at 40, a value of 41 is skipped
                // and 42 is shown. While the bar is still at 0, any value is applied.
                if (progress != 100) {
                    if ((downloadProgress?.progress ?: 0) > 0 && progress < downloadProgress!!.progress + 2) {
                        return
                    }
                }
                downloadProgress?.progress = progress
            }
        })
    }
}
