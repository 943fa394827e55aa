/*
 * Adapts the base remark-review screen. It builds its delegate over the activity's content frame
 * and signals scroll start and stop to the rows shown in both the left and right lists. It turns
 * view-model LiveData into toasts and into a training-statistics dialog. It also builds the
 * video-explanation footer. Only the VideoContainerView from the latest footer is kept, so onStop
 * can halt it, and picture-selection results go to the shared PictureSelectUtil listener.
 */
package com.galrizo.book.android.remark

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.remark.component.BookRemarkReviewDelegate
import com.galrizo.book.android.utils.PictureSelectUtil
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.event.TypeChangeEvent
import com.galrizo.book.lib.remark.BaseBookRemarkReviewActivity
import com.galrizo.book.lib.remark.BaseBookRemarkReviewDelegate
import com.galrizo.book.lib.remark.BookRemarkReviewDialog
import com.galrizo.book.lib.remark.OnDialogClickListener
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.BookPagerBar
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.listener.OnVideoItemStatueListener
import com.galrizo.materialspreview.vplay.VideoEntity
import com.galrizo.materialspreview.vplay.view.VideoContainerView
import org.greenrobot.eventbus.EventBus

class BookRemarkReviewActivity : BaseBookRemarkReviewActivity() {

    /**
     * Null until createVideoContainerFooterView runs; each new footer overwrites it, so onStop
     * only reaches the most recent container.
     */
    private var videoContainerView: VideoContainerView? = null

    override fun buildDelegate(): BaseBookRemarkReviewDelegate {
        // Pen status is reset each time a delegate is built, before the delegate exists.
        SignaturePad.resetPenStatus()
        return BookRemarkReviewDelegate.generate(this) {
            // Inside this builder lambda `this` is the builder, so the activity is reached with a
            // qualified this; the delegate gets the android.R.id.content frame.
            val contentView = this@BookRemarkReviewActivity.findViewById<View>(android.R.id.content)
            this.contentView = contentView
            this.build()
        }
    }

    override fun initActivity() {
        val padding = resources.getDimensionPixelOffset(R.dimen.dp8)
        acDelegate?.getLeftList()?.setPadding(0, 0, 0, padding)
        acDelegate?.getRightList()?.setPadding(0, 0, 0, padding)
        acDelegate?.getLeftList()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Makes SCROLL_START go out once per scroll. A drag then fling passes through DRAGGING
            // and SETTLING, both non-idle, so only the first change notifies; IDLE clears the
            // flag.
            var isStartRunning = false

            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                // The cast assumes a LinearLayoutManager; any other manager throws
                // ClassCastException here.
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                // Notifies a range from the first visible position, as long as childCount, with
                // the flag as payload so rows can rebind partially; first visible 5 with 4
                // children marks positions 5 to 8.
                acDelegate?.getLeftAdapter()?.notifyItemRangeChanged(
                    firstPosition,
                    recyclerView.childCount,
                    flag)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The raw state is stored on the adapter so binds outside these notifications can
                // read it.
                acDelegate?.getLeftAdapter()?.recyclerViewState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(recyclerView, (BaseBookRightAdapter.SCROLL_STOP))
                } else {
                    if (!isStartRunning) {
                        notifyFlag(recyclerView, (BaseBookRightAdapter.SCROLL_START))
                    }
                    isStartRunning = true
                }
            }
        })
        // Same start/stop logic as the left list, but driving the right adapter.
        acDelegate?.getRightList()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isStartRunning = false

            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                acDelegate?.getRightAdapter()?.notifyItemRangeChanged(
                    firstPosition,
                    recyclerView.childCount,
                    flag)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                acDelegate?.getRightAdapter()?.recyclerViewState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(recyclerView, (BaseBookRightAdapter.SCROLL_STOP))
                } else {
                    if (!isStartRunning) {
                        notifyFlag(recyclerView, (BaseBookRightAdapter.SCROLL_START))
                    }
                    isStartRunning = true
                }
            }
        })
        mViewModel.message2LiveData.observe(this) {
            // A null message or text becomes an empty string; first is passed through as the
            // toast's second argument.
            baseView.showToast(it?.second.orEmpty(), it?.first)
        }
        mViewModel.trainingStatisticsEvent.observe(this) {
            // Null events are ignored, so no dialog appears.
            if (it == null) {
                return@observe
            }
            // The dialog is built from the pair's second value; the first is kept for reopening
            // the screen in viewAndFinish.
            val generate = BookRemarkReviewDialog.generate { val bookRemarkReviewDialog = this
                bookRemarkReviewDialog.build(it.second)
            }
            generate.setOnDialogClickListener(object : OnDialogClickListener {
                override fun finish() {
                    // The list-switch event is posted before this screen closes, so subscribers
                    // can react to it.
                    EventBus.getDefault().post(TypeChangeEvent(TypeChangeEvent.CHANGE_2_TRAINING_LIST))
                    this@BookRemarkReviewActivity.finish()
                }

                override fun viewAndFinish(position: Int) {
                    // Opens a new instance of this same activity with the pair's first value, 0
                    // and the clicked position, then closes this one so the two do not stack.
                    startActivity(this@BookRemarkReviewActivity, it.first, 0, BookRemarkReviewActivity::class.java, position)
                    this@BookRemarkReviewActivity.finish()
                }
            })
            generate.show(this.supportFragmentManager, "")
        }
    }

    /**
     * Left empty: no pager bars are set up here, and resetData below also does nothing.
     */
    override fun initPagerBar(
        rvLeft: RecyclerView,
        rvRight: RecyclerView,
        pagerBarLeft: BookPagerBar,
        pagerBarRight: BookPagerBar,
    ) {
    }

    override fun resetData() {

    }

    /**
     * footer底部的视频讲解组件
     */
    override fun createVideoContainerFooterView(
        questionId: String,
        hasMore: Boolean,
        it: ArrayList<VideoEntity>,
        loadMoreCallback: () -> Unit,
    ): View {
        // Inflated with no parent, so the caller must attach the returned view.
        val footer = LayoutInflater.from(this).inflate(R.layout.book_footer_container_video_explain, null)
        val loadMoreBtn = footer.findViewById<View>(R.id.loadMoreBtn)
        loadMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // AntiShakeUtils drops rapid repeat clicks, so loadMoreCallback is not fired
                // twice.
                if (AntiShakeUtils.isInvalidClick(v)) return
                loadMoreCallback()
            }
        })
        // The load-more button is shown only while hasMore is true.
        loadMoreBtn.visibility =  if(hasMore) View.VISIBLE else View.GONE
        videoContainerView = footer.findViewById<VideoContainerView?>(R.id.videoContainerView)
        // The e-ink flag from MacUtil goes along with the videos.
        videoContainerView?.addVideo(it, MacUtil.isEink())
        videoContainerView?.setOnGlobalVideoDialogListener(object : VideoContainerView.OnGlobalVideoDialogListener {
            override fun onDismiss(video: VideoEntity, pos: Int) {
                val map = hashMapOf<String, String>()
                map["question_id"] = questionId
                // A null fileId is logged as an empty string; the same holds in the events below.
                map["fileId"] = video.fileId ?: ""
                AliyunDataLogConfig.dataBuriedPoint(
                    "turn_off_wrong_explanation",
                    DataBuriedPointPort.PORT_ANDROID,
                    map
                )
            }

            override fun onShow(video: VideoEntity, pos: Int) {
                // The shared APlayer is stopped and released before the play event is logged.
                APlayer.instance.stopPlay()
                APlayer.instance.release()
                val map = hashMapOf<String, String>()
                map["question_id"] = questionId
                map["fileId"] = video.fileId ?: ""
                AliyunDataLogConfig.dataBuriedPoint(
                    "play_wrong_explanation",
                    DataBuriedPointPort.PORT_ANDROID,
                    map
                )
            }

            // Nothing is done when a video dialog is created.
            override fun onCreate(video: VideoEntity, pos: Int) {
            }
        })
        videoContainerView?.setOnItemStatueListener(object : OnVideoItemStatueListener {
            override fun onDownload(entity: VideoEntity) {
                val map = hashMapOf<String, String>()
                map["question_id"] = questionId
                map["fileId"] = entity.fileId ?: ""
                AliyunDataLogConfig.dataBuriedPoint(
                    "download_wrong_explanation",
                    DataBuriedPointPort.PORT_ANDROID,
                    map
                )
            }
        })
        return footer
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super; if no listener is registered the result is only seen by super.
        PictureSelectUtil.instance.getOnPictureSelectResultListener()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        // The footer video is stopped before super.onStop runs.
        videoContainerView?.doStop()
        super.onStop()
    }
}
