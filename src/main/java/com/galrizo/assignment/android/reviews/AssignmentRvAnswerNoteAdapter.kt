/*
 * Binds each ReviewsAnswerNoteBean into a row holding two photo walls (answer pad and addition
 * pad), five stacked note images and an auxiliary-line overlay. convert takes the first image of
 * each note list and scales each pad to parentWidth. It then initialises the walls and hands each
 * note image to doPicLoad, finishing with addAuxLine. Every size goes through getRealWH, which
 * pins the width to parentWidth, so setParentWidth must be called before rows bind. While
 * parentWidth is 0, answerScale is 0, both walls are skipped and getRealWH returns a width of 0.
 */
package com.galrizo.assignment.android.reviews

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.android.R
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.datasource.bean.ReviewsAnswerNoteBean
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.BitmapUtils
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallReviewImpl
import org.slf4j.LoggerFactory
import kotlin.math.max

class AssignmentRvAnswerNoteAdapter :
    BaseQuickAdapter<ReviewsAnswerNoteBean, AssignmentRvAnswerNoteAdapter.AssignmentViewHolder>(
        R.layout.assignment_item_answer_note_child
    ), PhotoWallReviewImpl {

    private val logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName)
    private var parentWidth: Int = 0

    fun setParentWidth(parentWidth: Int) {
        // Stores the usable width after subtracting 48dp in pixels; e.g. a 1000px parent at a
        // density where 48.toPx() is 96 leaves 904px.
        this.parentWidth = parentWidth - 48.toPx()
    }


    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val photoWall: PhotoWall = view.findViewById(R.id.photo_wall)
        val photoWallAddition: PhotoWall = view.findViewById(R.id.photo_wall_addition)
        val studentNote: ImageView = view.findViewById(R.id.studentNote)
        val markNote: ImageView = view.findViewById(R.id.markNote)
        val reviewsNote: ImageView = view.findViewById(R.id.reviewsNote)
        val commentNote: ImageView = view.findViewById(R.id.commentNote)
        val additionNot: ImageView = view.findViewById(R.id.additionNote)
        val auxImageVIew: ImageView = view.findViewById(R.id.ivAux)
    }

    /**
     * 辅助线添加
     */
    private fun addAuxLine(
        noteW: Int,
        helper: AssignmentViewHolder,
        item: ReviewsAnswerNoteBean
    ) {
        // The overlay depends on the student note; with no student image list the view is cleared
        // and hidden, so a recycled row shows no stale lines.
        val studentImages = item.studentNote?.notes?.images ?: run {
            helper.auxImageVIew.setImageBitmap(null)
            helper.auxImageVIew.visibility = View.GONE
            return
        }
        // The auxContent JSON string is parsed here; a null result falls back to auxType 0, which
        // the check below treats as "no overlay".
        val auxContent: AuxContent = GsonUtils.toBean(
            item.studentNote?.notes?.auxContent,
            AuxContent::class.java
        ) ?: AuxContent(0, false)

        val markImages = item.getAdditionNote()?.notes?.images

        // noteW is 0 when the student note has no first image, and getRealWH divides by it, so
        // that case returns before any sizing.
        if (auxContent.auxType == 0 || noteW == 0) {
            helper.auxImageVIew.setImageBitmap(null)
            helper.auxImageVIew.visibility = View.GONE
            return
        }

        // The overlay height is the taller of the stacked student images and the stacked addition
        // images; e.g. student 400+300=700 and addition 500 gives 700, then checked against 300.
        var sourceH = studentImages.sumOf { it.height }
        val markH = markImages?.sumOf { it.height } ?: 0
        sourceH = max(sourceH, markH)
        val maxHeight = 300
        sourceH = HandwritingFileUtils.checkAuxLineBitmapH(sourceH, maxHeight)
        val layoutParams = helper.auxImageVIew.layoutParams
        val wh = getRealWH(noteW, sourceH)
        logger.info("缩放宽高，sourceWh = ($noteW,$sourceH); " +
                "targetWH = (${wh.first}, ${wh.second})")
        layoutParams.width = wh.first
        layoutParams.height = wh.second
        val auxBitmap = HandwritingFileUtils.getAuxLineBitmap(
            context, noteW, sourceH, auxContent.auxType
        )
        // When no usable bitmap comes back, the layout size is already updated but visibility and
        // image are left as they were.
        if (auxBitmap != null && auxBitmap.isRecycled.not()) {
            val resultBitmap = BitmapUtils.zoomImg(auxBitmap, wh.first, wh.second)
            helper.auxImageVIew.visibility = View.VISIBLE
            helper.auxImageVIew.setImageBitmap(resultBitmap)
        }
    }

    override fun convert(helper: AssignmentViewHolder, item: ReviewsAnswerNoteBean) {
        // Each note is reduced to its first image or null; the comment note reads
        // remarkImageEntity instead of notes.images.
        val studNote = item.studentNote?.notes?.images.run {
            if (isNullOrEmpty()) null else this.first()
        }
        val markNote = item.markNote?.notes?.images.run {
            if (isNullOrEmpty()) null else this.first()
        }
        val reviewsNote = item.reviewsNote?.notes?.images.run {
            if (isNullOrEmpty()) null else this.first()
        }
        val commentNote = item.commentNote?.remarkImageEntity.run {
            if (isNullOrEmpty()) null else this.first()
        }
        val additionNot = item.getAdditionNote()?.notes?.images.run {
            if (isNullOrEmpty()) null else this.first()
        }
        //答案卡
        // 计算比例
        val answerScale = parentWidth.toFloat() / item.answerPadWH.padW
        run {
            val cardBgH = item.answerPadWH.padH * answerScale
            val cardBgW = item.answerPadWH.padW * answerScale
            if (answerScale > 0) {
                photoWallInit(
                    helper.photoWall,
                    item.answerImages,
                    answerScale,
                    cardBgW.toInt(),
                    cardBgH.toInt(),
                )
            }
        }

        //加批卡图片
        run {
            // 计算比例
            val scale = parentWidth.toFloat() / item.additionPadWH.padW
            val cardBgH = item.additionPadWH.padH * scale
            val cardBgW = item.additionPadWH.padW * scale
            // 以答案卡比例判断是否初始化
            if (answerScale > 0) {
                photoWallInit(
                    helper.photoWallAddition,
                    item.additionImages,
                    scale,
                    cardBgW.toInt(),
                    cardBgH.toInt(),
                )
            }
        }

        // Each call sizes or clears its own view independently, so the order of these loads does
        // not matter.
        doPicLoad(helper.additionNot, additionNot?.url, additionNot?.width, additionNot?.height)
        //答案卡
        doPicLoad(helper.studentNote, studNote?.url, studNote?.width, studNote?.height)
        //批注
        doPicLoad(helper.markNote, markNote?.url, markNote?.width, markNote?.height)
        //复批
        doPicLoad(helper.reviewsNote, reviewsNote?.url, reviewsNote?.width, reviewsNote?.height)
        //点评
        doPicLoad(helper.commentNote, commentNote?.url, commentNote?.width, commentNote?.height)
        // The student image width is the source width for the overlay, matching the width the
        // student note image is scaled from.
        addAuxLine(studNote?.width ?: 0, helper, item)
    }


    private fun doPicLoad(targetView: ImageView, url: String?, width: Int?, height: Int?) {
        // Each note view is switched to a software layer before loading.
        targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (width != null && width > 0 && height != null && height > 0) {
            // Sizing and the Glide load are queued on the view, so they run after the current
            // binding finishes.
            targetView.post {
                val wh = getRealWH(width, height)
                BaseUiUtil.setViewDem(targetView, wh.first, wh.second)
                Glide.with(context).load(url).into(targetView)
            }
        } else {
            // Clearing cancels any pending Glide request for this view, so a recycled row cannot
            // receive an image meant for a previous item.
            Glide.with(context).clear(targetView)
            targetView.setImageDrawable(null)
        }
    }

    /**
     * Fits a source size to parentWidth and keeps its aspect ratio with integer maths, multiplying
     * before dividing; e.g. 1200x1800 with parentWidth 904 gives 1800*904/1200 = 1356, so (904,
     * 1356).
     */
    private fun getRealWH(width: Int, height: Int): Pair<Int, Int> {
        val toW = parentWidth
        val toH = height * toW / width
        logger.info("获取真实宽高，sourceH = ($width, $height)," +
                " targetWH = ($toW, $toH)")
        return Pair(toW, toH)
    }
}
