/*
 * Shows a video preview inside the base preview dialog's content layout through an IjKVideoView,
 * and sends the player's progress callbacks to the base dialog's progress indicator. When isEInk
 * is true it also manages the activity window's refresh mode. initChildView records the current
 * mode, loadMaterials switches the mode before playback, the end of loading forces a refresh, and
 * dismiss restores the recorded mode. Losing window focus dismisses the dialog, which releases the
 * player. videoView is lateinit, so initVideoView must run before loadMaterials or dismiss use it.
 */
package com.galrizo.materialspreview.preview.video

import android.content.Context
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.RelativeLayout

import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.OnProgressListener
import com.galbero.epdhelper.EPDHelper

class VideoPreviewDialog constructor(
    context: Context,
    l: BasePreviewDialog.OnLifeCycleListener,
    isEInk: Boolean? = false,
    private var activityWindow: Window? = null
) :
    BasePreviewDialog(context, l, isEInk), OnChangeEInkRefreshImpl {

    private lateinit var videoView: IjKVideoView
    /**
     * The mode restored on dismiss. For e-ink, init sets it to GC16_LOCAL, and initChildView then
     * overwrites it with the value read from the window when a window is present.
     */
    private var originalEInkRefreshMode = 0

    interface OnAutoTestListener {
        fun onAutoTestShow()
    }

    var onAutoTestListener: OnAutoTestListener? = null

    init {
        if (isEInk == true) {
            originalEInkRefreshMode = EPDHelper.Mode.GC16_LOCAL.value()
        }
    }

    override fun initChildView() {
        initVideoView()

        if (isEInk == true) {
            activityWindow?.apply {
                // 视频播放时，缓存原来的刷新方式
                originalEInkRefreshMode = syncOriginalRefreshMode(activityWindow ?: return)
            }
        }
    }

    private fun initVideoView() {
        videoView = IjKVideoView(context)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // Progress is truncated to an Int before it reaches the base dialog, so 42.9 is reported
        // as 42.
        videoView.onProgressListener = (object : OnProgressListener {
            override fun onProgressStart() {
                progressShow()
            }

            override fun onProgress(progress: Float) {
                onLoadProgress(progress.toInt())
            }

            override fun onProgressEnd() {
                progressHide()

                if (isEInk == true) {
                    // 加载结束后强制刷新一下界面
                    activityWindow?.apply {
                        forceRefresh(activityWindow ?: return)
                    }
                }
            }
        })

        videoView.onIjkVideoViewListener = (object : IjKVideoView.OnIjkVideoViewListener {

            override fun onViewVisibility(visibility: Int) {
                // loadMaterials hides the view before playback, and this callback shows it again
                // whatever visibility value is passed.
                videoView.visibility = View.VISIBLE
            }

            override fun onComplete(isUserPressThumb: Boolean) {
            }
        })
        contentLayout.addView(videoView, layoutParams)
        if (isEInk == true) {
            videoView.changeToEInk()
        }
    }

    override fun loadMaterials(url: String) {
        if (isEInk == true) {
            Log.i("MPActivity", "onReady to A2")
            // 视频预览之前先进入全局A2模式
            activityWindow?.apply {
                changeRefreshMode(activityWindow ?: return)
            }
        }
        // The view stays hidden until the player calls onViewVisibility.
        videoView.visibility = View.GONE
        videoView.previewVideo(url)
    }

    override fun dismiss() {
        Log.i("M_P", "vpd dismiss")
        // The refresh mode is restored and the player released before the base dialog closes.
        revertRefreshMode()
        videoView.release()
        super.dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.i("M_P", "vpd onWindowFocusChanged hasFocus ${hasFocus}")
        // Any loss of focus closes the dialog, so playback does not continue behind another
        // window.
        if (hasFocus == false) {
            dismiss()
        }
    }

    // 关闭时还原原来的刷新模式
    private fun revertRefreshMode() {
        if (isEInk == true) {
            Log.i("M_P", "VideoPreviewDialog dismiss ${originalEInkRefreshMode}")
            activityWindow?.apply {
                revertRefreshMode(activityWindow ?: return, originalEInkRefreshMode)
            }
        }
    }
}
