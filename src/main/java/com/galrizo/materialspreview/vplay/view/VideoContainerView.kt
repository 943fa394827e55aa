/*
 * Lays out video items in a table, two per row, and builds an e-ink or regular play view for each
 * item. Each view's dialog lifecycle and download events are passed on to container-level
 * listeners, tagged with the item's index. setVideo clears existing rows and tracked views before
 * building; addVideo appends without clearing. Every play view built is recorded so doStop can
 * cancel downloads across them. The config is read when a view is built, so setVideoConfig must
 * come before setVideo or addVideo to affect those views.
 */
package com.galrizo.materialspreview.vplay.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TableLayout
import android.widget.TableRow
import com.galrizo.materialspreview.listener.OnVideoItemStatueListener
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.vplay.VideoConfig
import com.galrizo.materialspreview.vplay.VideoEntity

class VideoContainerView : TableLayout {

    private val TAG = VideoContainerView::class.java.name

    /**
     * Holds every play view added since the last setVideo, which empties it through
     * resetChildView, so doStop can reach each of them.
     */
    private val childList = mutableListOf<VPlayViewImpl>()
    private var onGlobalVideoDialogListener: OnGlobalVideoDialogListener? = null
    private var videoItemStatueListener: OnVideoItemStatueListener? = null

    /**
     * Starts from a builder with no options set; each view receives whatever config is current
     * when it is built, so later changes leave existing views as they are.
     */
    private var videoConfig = VideoConfig.Builder().build()

    constructor(context: Context) : super(context) {
        initView()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Stretching and shrinking all columns makes the cells of each row share the available
        // width.
        setStretchAllColumns(true)
        setShrinkAllColumns(true)
    }

    // Two videos per row; with an odd count the last row gets a placeholder.
    fun setVideo(videos: ArrayList<VideoEntity>, isEInk: Boolean, window: Window? = null) {
        val contentLength = videos.size
        resetChildView()
        // An odd count leaves the last row with one video, so a placeholder is needed to fill its
        // second cell.
        val needPlaceholderView = 0 != contentLength%2
        val placeholderViewWeight = (2 - contentLength%2).toFloat()
        // Example with 5 videos: pos takes 0, 2, 4, giving rows [0,1], [2,3] and [4]; index 5 is
        // skipped by the inner check, and index 4 gets the placeholder.
        for (pos in 0 until contentLength step 2) {
            val tableRow = TableRow(context)
            for (everyLinePos in pos until pos+2) {
                if (everyLinePos >= contentLength) continue
                addChildView(isEInk, needPlaceholderView, placeholderViewWeight, everyLinePos, videos, tableRow, window)
            }
            addView(tableRow)
        }
    }

    /**
     * Rows are appended after existing ones, and indexes restart at 0 for this list, so positions
     * reported to listeners are relative to this batch only.
     */
    fun addVideo(videos: ArrayList<VideoEntity>, isEInk: Boolean, window: Window? = null) {
        val contentLength = videos.size
        val needPlaceholderView = 0 != contentLength%2
        val placeholderViewWeight = (2 - contentLength%2).toFloat()
        for (pos in 0 until contentLength step 2) {
            val tableRow = TableRow(context)
            for (everyLinePos in pos until pos+2) {
                if (everyLinePos >= contentLength) continue
                addChildView(isEInk, needPlaceholderView, placeholderViewWeight, everyLinePos, videos, tableRow, window)
            }
            addView(tableRow)
        }
    }

    private fun addChildView(isEInk: Boolean, needPlaceholderView: Boolean, placeholderViewWeight: Float, i: Int, videoList: ArrayList<VideoEntity>, tableRow: TableRow, window: Window? = null) {
        val video = videoList[i]
        tableRow.addView(buildAudioPlayView(isEInk, video, i, window))
        // Only the final item of an odd-sized list triggers the placeholder, so at most one is
        // added per call.
        if (i == videoList.lastIndex && needPlaceholderView) {
            tableRow.addView(buildPlaceholderView())
        }
    }

    private fun resetChildView() {
        if (0 < childCount) {
            removeAllViews()
            childList.clear()
        }
    }

    private fun buildAudioPlayView(isEInk: Boolean, audioEntity: VideoEntity, pos: Int, window: Window?): View {
        val videoPlayView = if (isEInk) {
            buildVideoEnPlayView(audioEntity, pos, window)
        } else {
            buildVideoAnPlayView(audioEntity, pos, window)
        }
        // Registering here is what lets doStop cancel this view's download later.
        childList.add(videoPlayView as VPlayViewImpl)
        return videoPlayView
    }

    private fun buildVideoAnPlayView(video: VideoEntity, pos: Int, window: Window?): VideoAnPlayView {
        val videoAnPlayView = VideoAnPlayView(context).apply {
            setWindow(window)
            // The callbacks capture this item's video and pos, and read the listener field only
            // when they fire, so a listener set after the views are built still receives events.
            setVPlayDialogLifeCycleListener(object : BasePreviewDialog.OnLifeCycleListener {
                override fun onCreated() {
                    onGlobalVideoDialogListener?.onCreate(video, pos)
                }

                override fun onShowed() {
                    onGlobalVideoDialogListener?.onShow(video, pos)
                }

                override fun onDismiss() {
                    onGlobalVideoDialogListener?.onDismiss(video, pos)
                }

            })
            setOnVideoItemStatueListener(object : OnVideoItemStatueListener {
                override fun onDownload(videoEntity: VideoEntity) {
                    videoItemStatueListener?.onDownload(videoEntity)
                }
            })
            // The entity is applied last, after the window and both listeners are attached.
            setVideoEntity(video, videoConfig)
        }
        return videoAnPlayView
    }

    /**
     * Builds the e-ink variant, wired exactly like the regular view.
     */
    private fun buildVideoEnPlayView(video: VideoEntity, pos: Int, window: Window?): VideoEnPlayView {
        val videoEnPlayView = VideoEnPlayView(context).apply {
            setWindow(window)
            setVPlayDialogLifeCycleListener(object : BasePreviewDialog.OnLifeCycleListener {
                override fun onCreated() {
                    onGlobalVideoDialogListener?.onCreate(video, pos)
                }

                override fun onShowed() {
                    onGlobalVideoDialogListener?.onShow(video, pos)
                }

                override fun onDismiss() {
                    onGlobalVideoDialogListener?.onDismiss(video, pos)
                }

            })
            setOnVideoItemStatueListener(object : OnVideoItemStatueListener {
                override fun onDownload(videoEntity: VideoEntity) {
                    videoItemStatueListener?.onDownload(videoEntity)
                }
            })
            setVideoEntity(video, videoConfig)
        }
        return videoEnPlayView
    }

    private fun buildPlaceholderView(): View {
        return VideoEmptyView(context)
    }

    fun setOnGlobalVideoDialogListener(listener: OnGlobalVideoDialogListener) {
        this.onGlobalVideoDialogListener = listener
    }

    fun setOnItemStatueListener(listener: OnVideoItemStatueListener) {
        videoItemStatueListener = listener
    }

    /**
     * Cancels the download on each tracked view in insertion order; an exception from one view
     * ends the loop for the remaining views and is only logged at debug level.
     */
    fun doStop() {
        try {
            childList.forEach {
                it.cancelDownload()
            }
        } catch (e: Exception) {
            Log.d(TAG, "停止视频组件出错" + e.message)
        }
    }

    fun setVideoConfig(config: VideoConfig) {
        videoConfig = config
    }

    /**
     * Receives a play view's dialog lifecycle along with its entity and its index within the list
     * passed to setVideo or addVideo.
     */
    interface OnGlobalVideoDialogListener {
        fun onCreate(video: VideoEntity, pos: Int)
        fun onShow(video: VideoEntity,pos: Int)
        fun onDismiss(video: VideoEntity,pos: Int)
    }

}
