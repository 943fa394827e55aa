/*
 * Shows one student's subjective answer for review and lets the reviewer mark it. setData binds
 * the title, the mark controls, the answer board and the draft thumbnails. Choosing a mark writes
 * the result and the derived score back into the same data object, and refreshes the title.
 * handlePad waits for layout so the board's measured width can size a read-only board of answer
 * and review images. Tapping a picture opens a preview dialog on a copy of the bitmap.
 */
package com.galrizo.assignment.android.stureviews

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.view.AndroidDraftImgThumbnailView
import com.galrizo.assignment.android.view.answerboard.AnswerBoardView
import com.galrizo.assignment.android.view.answerboard.AnswerMultiBoardView
import com.galrizo.assignment.stureview.StuReviewAnswerCompletionViewData
import com.galrizo.assignment.utils.AuxHelper
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.galrizo.assignment.view.review.ReviewOperationView
import com.galrizo.assignment.view.review.StuReviewTitleView
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.cache.PadWH
import com.galrizo.api.response.ImageItem
import com.galrizo.picwrt.and.PicwrtDialog
import com.galrizo.picwrt.enums.Error
import com.galrizo.picwrt.listener.OnPicwrtListener
import com.zennevo.base.notepad.PadConfig

import org.slf4j.LoggerFactory

class StuReviewCompletionView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    private val dp8 by lazy {
        context.resources.getDimension(R.dimen.real_8dp)
    }

    private val stv: StuReviewTitleView
    private val abv: AnswerMultiBoardView
    private val rov: ReviewOperationView
    var ivAux: ImageView

    private val draftImgView: AndroidDraftImgThumbnailView

    init {
        LayoutInflater.from(context).inflate(R.layout.assignment_layout_stu_review_completion, this, true)
        stv = findViewById(R.id.stv)
        abv = findViewById(R.id.amb)
        rov = findViewById(R.id.rov)
        ivAux = findViewById(R.id.ivAux)
        draftImgView = findViewById(R.id.draftThumb)

    }

    /**
     * The score starts hidden and only becomes visible once a mark is chosen in rov. Marking is
     * possible only when enable is true and the student answered.
     */
    fun setData(enable: Boolean, data: StuReviewAnswerCompletionViewData) {
        //不显示分数
        stv.getScoreView().showScore(false)
        stv.setData(data)
        rov.setData(data.markResult) { amre ->
            if (stv.getScoreView().visibility == View.GONE) stv.getScoreView().visibility = View.VISIBLE
            data.markResult = amre
            // fullScore must be non-null by the time a mark is made, or the `!!` throws.
            stv.updateState(amre, data.fullScore!!)
            data.myScore = CommonUtil.getScoreByMark(amre, data.fullScore!!)
        }
        rov.setEnable(enable && data.answered)

        handlePad(data)

        draftImgView.setData(data.draftImageItemList)
    }

    private fun handlePad(data: StuReviewAnswerCompletionViewData) {

        val param = data.padSize

        // The block is posted so it runs after layout. Before that, abv.width can still be 0.
        post {
            val w = abv.width
            val h =
                if (param.width == 1 || param.height == 1) {
                    300
                } else StemUtil.getImageH(param.width, param.height, w)
            with(abv) {
                initPadData(
                    width = w, height = h, padPath = arrayListOf(), padConfig = PadConfig.Builder().build(),
                    padInit = true, position = 0, autoRestSize = false
                )
                getMultiImageView()?.clear()
                //点击查看大图逻辑
                setOnPictureClickListener { view, bitmap ->
                    logger.info("OnPictureClick view.hashCode:${view.hashCode()} bitmap:$bitmap")
                    // The dialog previews its own copy. createBitmap can return the source itself,
                    // so the identity check below stops the board's bitmap from being recycled.
                    val oldBitmap = Bitmap.createBitmap(bitmap)
                    val dialog = buildDialog(this@StuReviewCompletionView.context, null)
                    dialog.setOnDismissListener {
                        if (oldBitmap !== bitmap) oldBitmap.recycle()
                    }
                    dialog.preview(oldBitmap)
                }
                //photo图片逻辑
                data.photoList.run {
                    // Photos are loaded only when the list is non-empty.
                    if (!isNullOrEmpty()) {
                        initImage(this as ArrayList<PhotoWallEntity>, w, h)
                    }
                }
                //答案与批改需要在这里初始化
                val answerList = arrayListOf<ImageItem>()
                val reviewList = arrayListOf<ImageItem>()
                data.answerList?.forEach {
                    answerList.add(it)
                }
                // Null review entries are skipped, while answer entries are copied as they are.
                data.reviewList?.forEach {
                    it?.let {
                        reviewList.add(it)
                    }
                }
                setScaleMultiImage(answerList, reviewList, w)
                //设置辅助线
                setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
                    override fun onSizeWidthChanged(width: Int) {

                    }

                    // The aux line uses the fixed width w together with the board's new height.
                    override fun onSizeHeightChanged(height: Int) {
                        AuxHelper.setAuxLine(ivAux, data.auxContent, PadWH(w, height))
                    }

                })
                // The board is made non-editable with no paper, but picture taps stay enabled. Its
                // height is then forced to h and this view is laid out again.
                setNoPaper(true)
                disable()
                setPictureEnable()
                syncBoardH(h)
                this@StuReviewCompletionView.requestLayout()
            }
        }

    }

    /**
     * 构建dialog
     */
    internal fun buildDialog(context: Context, callback: (() -> Unit)?): PicwrtDialog =
        PicwrtDialog(context).apply {
            // On dismiss the callback runs. The preview passes null, so nothing extra happens.
            onPicwrtListener = buildOnPicwrtListener(callback)
        }

    /**
     * 构建OnPicwrtListener
     */
    private fun buildOnPicwrtListener(callback: (() -> Unit)?) = object : OnPicwrtListener {
        override fun onShow() {
        }

        override fun onDismiss() {
            callback?.invoke()
        }

        override fun onError(error: Error) {
            // Picwrt errors surface only as a failure toast.
            AssignmentToast.fail(error.msg)
        }
    }

}
