/*
 * Shows paginated video explanations for one question in a VideoContainerView, and logs play,
 * close and download events for them. initData registers the page observer and then requests the
 * first page with whatever questionId setData has set by that point. Each page that arrives is
 * appended to the container and advances currentPage. The load-more button requests that counter,
 * so it always asks for the page after the last one shown. onStop stops the container's playback.
 */
package com.galrizo.book.android.wrongtopic.videoexplan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galrizo.book.android.R
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.model.VideoExplainViewModel
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.listener.OnVideoItemStatueListener
import com.galrizo.materialspreview.vplay.VideoEntity
import com.galrizo.materialspreview.vplay.view.VideoContainerView

/**
 * 视频讲解Fragment
 */
class VideoExplainFragment : BaseRxLifecycleFragment<VideoExplainViewModel>() {

    /**
     * Sent with every page request and every logged event; it stays an empty string until setData
     * is called.
     */
    private var questionId = ""

    /**
     * Next page to request. It starts at 1 and advances only inside the observer, after a page has
     * been appended.
     */
    private var currentPage = 1


    override fun getLayoutId(): Int {
        return R.layout.book_footer_video_explain
    }

    /**
     * onActivityCreated runs after the view exists, so the requireView() calls in initView and
     * initData succeed here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // Sends the counter the observer has already advanced. Taps made before the response
        // arrives therefore repeat the same page number.
        requireView().findViewById<TextView>(R.id.loadMoreBtn).setOnClickListener {
            mViewModel.getVideoExplainInfo(questionId, currentPage)
        }
    }

    private fun initData() {
        mViewModel.videoList.observe(viewLifecycleOwner, Observer {list ->
            // 非首页且无更多数据时隐藏加载更多
            if (currentPage != 1 && (list == null || list.isEmpty())) {
                requireView().findViewById<TextView>(R.id.loadMoreBtn).visibility = View.GONE
                return@Observer
            }
            // A page with fewer than 4 items is treated as the last one. For example, a first page
            // of 3 videos hides the button and a page of 4 shows it. A null first page counts as 0
            // items.
            if ((list?.size ?: 0) < 4) {
                requireView().findViewById<TextView>(R.id.loadMoreBtn).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.loadMoreBtn).visibility = View.VISIBLE

            }
            // A null list is appended as an empty list, so the first page always reaches the
            // container even when it has no videos.
            requireView().findViewById<VideoContainerView>(R.id.videoContainerView).addVideo(list ?: ArrayList(), false)
            // This line is skipped by the early return for an empty later page, so the counter
            // stays at that page number.
            currentPage++
        })
        // First request. Its result reaches the container only through the observer registered
        // above.
        mViewModel.getVideoExplainInfo(questionId, currentPage)

        requireView().findViewById<VideoContainerView>(R.id.videoContainerView).setOnGlobalVideoDialogListener(object : VideoContainerView.OnGlobalVideoDialogListener {
            override fun onCreate(video: VideoEntity, pos: Int) {

            }

            override fun onShow(video: VideoEntity, pos: Int) {
                // Stops and releases the shared APlayer instance before the dialog shows, so it
                // does not play alongside the video.
                APlayer.instance.stopPlay()
                APlayer.instance.release()
                val map = HashMap<String, String>()
                map["question_id"] = questionId
                // A null fileId is logged as an empty string. The close and download events below
                // do the same.
                map["fileId"] = video.fileId ?: ""
                AliyunDataLogConfig.dataBuriedPoint("play_wrong_explanation", DataBuriedPointPort.PORT_ANDROID, map)
            }

            override fun onDismiss(video: VideoEntity, pos: Int) {
                val map = HashMap<String, String>()
                map["question_id"] = questionId
                map["fileId"] = video.fileId ?: ""
                AliyunDataLogConfig.dataBuriedPoint("turn_off_wrong_explanation", DataBuriedPointPort.PORT_ANDROID, map)
            }

        })
        requireView().findViewById<VideoContainerView>(R.id.videoContainerView).setOnItemStatueListener(object: OnVideoItemStatueListener{
            override fun onDownload(entity: VideoEntity) {
                val map = HashMap<String, String>()
                map["question_id"] = questionId
                map["fileId"] = entity.fileId ?: ""
                AliyunDataLogConfig.dataBuriedPoint("download_wrong_explanation", DataBuriedPointPort.PORT_ANDROID, map)
            }
        })
    }

    fun setData(questionId: String) {
        this.questionId = questionId
    }


    override fun createViewModel(): VideoExplainViewModel {
        // activity!! throws if the fragment is not attached when the view model is created.
        return ViewModelFactory.providerViewModel(this, activity!!.application, VideoExplainViewModel::class.java)
    }

    override fun printLogger(message: String) {

    }

    override fun onStop() {
        super.onStop()
        // Stops video playback in the container whenever the fragment leaves the foreground.
        requireView().findViewById<VideoContainerView>(R.id.videoContainerView).doStop()
    }


}
