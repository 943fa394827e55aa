/*
 * Lists the videos of one class record in a two-column grid and plays a tapped video in a preview
 * dialog. On view creation, initView() builds the adapter and grid, and initData() then observes
 * the view model's list and asks it to load data for classRecordId. An empty or null list hides
 * the grid. Otherwise the list is handed to the adapter. The dialog is kept in a field, so onPause
 * and onDestroy can dismiss it.
 */
package com.galrizo.book.android.classrecord.fragment.video

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.galrizo.book.android.R
import com.galrizo.book.api.response.ClassroomVideoResponse
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.model.ClassroomVideoViewModel
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog
import kotlinx.android.synthetic.main.book_fragment_classroom_video.*

class ClassroomVideoFragment : BaseRxLifecycleFragment<ClassroomVideoViewModel>() {

    // These are lateinit. classRecordId is read in initData() and name in handlerVideoDialog(), so
    // both must be assigned before use or Kotlin throws UninitializedPropertyAccessException.
    lateinit var subjectCode: String
    lateinit var classRecordId: String
    lateinit var classroomVideoAdapter: ClassroomVideoAdapter
    lateinit var name: String

    override fun getLayoutId(): Int {
        return R.layout.book_fragment_classroom_video
    }

    override fun createViewModel(): ClassroomVideoViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            ClassroomVideoViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView() must come first, because the observer added in initData() uses
        // classroomVideoAdapter.
        initView()
        initData()
    }

    private fun initView() {
        val point = Point()
        val windowManager = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(point)
        // The width is the screen width minus the list's side padding. For example, 1080 − 24 − 24
        // = 1032 gives 516 per column, which matches the grid's two spans.
        val width = point.x - recyclerView.paddingStart - recyclerView.paddingEnd
        classroomVideoAdapter = ClassroomVideoAdapter(width / 2F)
        classroomVideoAdapter.setonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v == null) {
                    return
                }
                // The adapter stores the item in the tag before calling this listener.
                val classroomVideoResponse = v.tag as ClassroomVideoResponse
                val video = classroomVideoResponse.video
                // A record with a null or blank video shows a toast and opens no dialog.
                if (video.isNullOrBlank()) {
                    baseView.showToast("该记录没有视频")
                    return
                }
                handlerVideoDialog(classroomVideoResponse)
            }
        })
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = classroomVideoAdapter
    }

    private var videoPreviewDialog: VideoPreviewDialog? = null

    private fun handlerVideoDialog(classroomVideoResponse: ClassroomVideoResponse) {
        // Each tap builds a new dialog and overwrites the field.
        videoPreviewDialog = VideoPreviewDialog(activity!!, object : BasePreviewDialog.OnLifeCycleListener{
            override fun onDismiss() {
            }

            override fun onShowed() {
            }

            override fun onCreated() {
            }

        },false)

        // This is non-null because onClick, the only caller, returns early on a null or blank
        // video.
        val videoUri = classroomVideoResponse.video!!
        printLogger("视频播放,播放地址为：$videoUri")

       videoPreviewDialog?.show(videoUri,"Video",name)

        videoPreviewDialog?.setOnCancelListener {

        }
    }

    private fun initData() {
        mViewModel.classroomVideoList.observe(this, object : Observer<List<ClassroomVideoResponse>?> {
            override fun onChanged(t: List<ClassroomVideoResponse>?) {
                // An empty result returns here and leaves the adapter's previous list in place.
                if (handlerContentViewShow(t)) return
                classroomVideoAdapter.setList(t?.toMutableList())
            }
        })
        mViewModel.initData(classRecordId)
    }
    override fun onPause() {
        super.onPause()
        // The dialog is dismissed when the fragment pauses, so playback does not continue after
        // the fragment leaves the foreground.
        videoPreviewDialog?.dismiss()
    }

    /**
     * 处理是否显示无内容提示
     */
    private fun handlerContentViewShow(response: List<ClassroomVideoResponse>?): Boolean {
        // no_lable is not changed in this branch, so it keeps whatever visibility it already has.
        if (response.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            return true
        }
        recyclerView.visibility = View.VISIBLE
        no_lable.visibility = View.GONE
        return false
    }

    override fun onDestroy() {
        // Clearing the listener lets the adapter drop its reference to this fragment.
        classroomVideoAdapter.setonClickListener(null)
        videoPreviewDialog?.dismiss()
        videoPreviewDialog = null
        super.onDestroy()
    }
}
