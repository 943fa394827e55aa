/*
 * Shows a question stem on the student correction page: an optional title, stem audio, and the
 * stem images drawn into a MultiImageView, with answer images laid over them as a center layer.
 * setData updates the title and audio at once, then posts the image work so mivs has a measured
 * width. A single stem image is scaled to that width. Several images are merged off the main
 * thread by StemMergeDelegate, and answer images follow the same one-versus-many split. The zoom
 * buttons send the stem images and the first answer image to onPreviewListener.
 */
package com.galrizo.assignment.view.review

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R
import com.galrizo.assignment.assignment.StemMergeDelegate
import com.galrizo.assignment.assignmentdetail.StemAudioImpl
import com.galrizo.assignment.stureview.QuestionStemViewData
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.MultiImageView
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.view.AudioContainerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 学生订正作答页题干view
 */
class StuReviewQuestionStemView constructor(
    context: Context,
    attributeSet: AttributeSet
) : RelativeLayout(context, attributeSet), StemAudioImpl {

    private val titleView: TextView
    private val titleLayout: RelativeLayout
    private val mivs: MultiImageView
    private val zoom1: ImageView
    private val zoom2: ImageView
    private val acv: AudioContainerView

    var onPreviewListener: OnPreviewListener? = null
    /**
     * Set only by setData; the zoom handlers read it, and they are attached inside the post that
     * setData schedules.
     */
    private lateinit var data: QuestionStemViewData

    private val TAG = StuReviewQuestionStemView::class.java.simpleName
    private var stemMergeDelegate = StemMergeDelegate()

    /**
     * handleStemMerge and handleAnswerImage assign a new scope before launching a merge, and
     * detaching from the window cancels the current one.
     */
    private var scope = MainScope()

    init {
        LayoutInflater.from(context).inflate(
            R.layout.assignment_layout_question_stem,
            this,
            true
        )
        titleView = findViewById(R.id.tvTitle)
        titleLayout = findViewById(R.id.llTitle)
        mivs = findViewById(R.id.mivs)
        zoom1 = findViewById<ImageView>(R.id.iv_zoom)
        zoom2 = findViewById<ImageView>(R.id.iv_zoom2)
        acv = findViewById<AudioContainerView>(R.id.acv)
        this.clipChildren = false
        this.clipToPadding = false
    }

    fun setData(data: QuestionStemViewData) {
        this.data = data
        handleTitle()
        handleAcv()
        mivs.clear()

        // Posting defers image layout until after a layout pass, because getMiVWidth depends on
        // mivs.width, which is 0 before measurement.
        post {
            handleZoom()
            //拼图
            if (data.questionImage.size > 1) {
                handleStemMerge()
            } else {
                handleSingleImage()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

    private fun getMiVWidth(): Int {
        // Takes 2px off the width for the border, matching the 2px added to the height.
        return mivs.width - 2.toPx()
    }

    private fun handleSingleImage() {
        val data = this.data
        val it = data.questionImage.getOrNull(0)
        var h = 1
        val w = getMiVWidth()
        if (it != null) {
            // Scales the image height to the view width with integer math. For example, w = 798
            // with a 400x300 image gives 798*300/400 = 598. A width of 0 falls back to 1 to avoid
            // dividing by zero.
            h =
                if (it.width == 0) 1 else w * it.height!! / it.width!!
        }
        //给边框 增加高度2
        mivs.layoutParams.height = 2.toPx() + h
        if (it != null) mivs.setBackground(it.url, getMiVWidth(), h, true)
        //简答题答案
        handleAnswerImage(data.answerImage, w, h)
    }

    private fun handleStemMerge() {
        // Destroys the previous delegate before creating a new one, so calling setData again drops
        // the state of any earlier merge.
        stemMergeDelegate.onDestroy()
        stemMergeDelegate = StemMergeDelegate()

        scope = MainScope()
        val data = this.data
        // Starts at 1 and adds each non-null image's height at the view width, so the height is
        // fixed before the merged bitmap arrives.
        var height = 1
        data.questionImage.forEach {
            if (it != null) {
                height += StemUtil.getImageH(it, getMiVWidth())
            }
        }
        //给边框 增加高度2
        mivs.layoutParams.height = 2.toPx() + height
        scope.launch {
            val bp = withContext(Dispatchers.IO) {
                stemMergeDelegate.mergeStem(
                    context,
                    this@StuReviewQuestionStemView.data.questionImage,
                    getMiVWidth()
                )
            }
            // A bitmap that was recycled while the merge ran is logged and skipped. A null result
            // is still passed to setBackgroundBitmap.
            if (bp != null && bp.isRecycled) {
                Log.e(TAG, "图片已经被释放")
                return@launch
            }
            mivs.setBackgroundBitmap(bp)
        }
        //简答题答案
        handleAnswerImage(this.data.answerImage, getMiVWidth(), height)
    }

    private fun handleAnswerImage(imgList: List<ImageItem>?, w: Int, hSum: Int) {
        if (imgList.isNullOrEmpty()) return
        // A single answer image is drawn from its URL at the stem's width and total height.
        // Several answer images are merged on IO with the shared delegate and set as the center
        // bitmap.
        if (imgList.size == 1) {
            imgList.get(0)?.apply {
                if (!this.url.isNullOrEmpty()) {
                    mivs.setCenterLayer(this.url, w, hSum)
                }
            }
            return
        }
        scope = MainScope()
        scope.launch {
            val bp = withContext(Dispatchers.IO) {
                stemMergeDelegate.mergeStem(context, imgList, getMiVWidth())
            }
            if (bp != null && bp.isRecycled) {
                Log.e(TAG, "图片已经被释放")
                return@launch
            }
            mivs.setCenterBitmap(bp)
        }
    }

    interface OnPreviewListener {
        fun onPreview(images: ArrayList<ImageItem>, answerImages: ImageItem?, w: Int)
    }

    private fun handleZoom() {
        // Uses a longer click debounce on e-ink devices, as reported by MacUtil.isEink.
        val duration = if (MacUtil.isEink()) 2000L else 1000L
        zoom1.clickWithTrigger(duration) { stemPreview(getMiVWidth()) }
        zoom2.clickWithTrigger(duration) { stemPreview(getMiVWidth()) }
    }

    private fun stemPreview(padWidth: Int) {
        val list = ArrayList<ImageItem>()
        list.addAll(data.questionImage)
        // Only the first answer image goes to the preview; null when there are none.
        val answerImageIte = if (data.answerImage.isNullOrEmpty()) {
            null
        } else {
            data.answerImage!![0]
        }
        onPreviewListener?.onPreview(list, answerImageIte, padWidth)
    }

    private fun handleAcv() {
        val list = this.data.audios
        if (list.isNullOrEmpty()) {
            acv.visibility = View.GONE
        } else {
            acv.visibility = View.VISIBLE
            setStemAudio(acv, list)
        }
    }

    private fun handleTitle() {
        val title = this.data.title
        // With no title, zoom2 is shown and zoom1 keeps its current visibility. With a title,
        // zoom1 is shown and zoom2 is hidden.
        if (title.isNullOrBlank()) {
            titleLayout.visibility = View.GONE
            zoom2.visibility = View.VISIBLE
        } else {
            titleLayout.visibility = View.VISIBLE
            zoom2.visibility = View.GONE
            zoom1.visibility = View.VISIBLE
            titleView.text = this.data.title
        }
    }
}
