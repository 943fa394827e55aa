package com.galrizo.book.android.appraise

import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.AppraiseContentItem
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.datasource.converter.AppraiseContentFactory
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.AuxLineDelegate
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.convertAudio2AudioEntity
import com.galrizo.book.lib.utils.convertQsStemAudioList
import com.galrizo.book.lib.view.AnswerMutableImgView
import com.galrizo.book.lib.view.AttachedMultiImageView
import com.galrizo.book.lib.view.NoCrashImgView
import com.galrizo.book.lib.view.QuestionStemView
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import org.slf4j.LoggerFactory

/**
 * Starts with an empty mutable list; rows are supplied later through the base adapter's data
 * methods.
 */
class AppraiseRightAdapter : BaseMultiItemQuickAdapter<AppraiseContentItem, BaseViewHolder>(arrayListOf()) {
        /**
         * Read on every stem bind, so all stem rows show the same audio; a new value only affects
         * rows bound after it is set.
         */
        var universalBean: ClassExeUniversalListBean? = null
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    /**
     * Each item type is tied to a layout, and the handlers look up view ids that exist only in
     * their own layout.
     */
    init {
        // 0: 题干, 1: 主观题作答, 2: 客观题作答
        addItemType(AppraiseContentItem.QUESTION_STEM, R.layout.book_item_appraise_content_question_stem)
        addItemType(AppraiseContentItem.SUBJECTIVE_ANSWER_REGION, R.layout.book_item_appraise_content_subjective_answer)
        addItemType(AppraiseContentItem.OBJECTIVE_ANSWER_REGION, R.layout.book_item_appraise_content_objective_answer)
    }

    /**
     * There is no else branch, so an itemType other than these three binds nothing.
     */
    override fun convert(viewHolder: BaseViewHolder, item: AppraiseContentItem) {
        when (item.itemType) {
            AppraiseContentItem.QUESTION_STEM -> {
                handlerQuestionStem(viewHolder, item)
            }
            AppraiseContentItem.SUBJECTIVE_ANSWER_REGION -> {
                handlerSubjectiveAnswers(viewHolder, item)
            }
            AppraiseContentItem.OBJECTIVE_ANSWER_REGION -> {
                handlerObjectiveAnswers(viewHolder, item)
            }
        }
    }

    private fun handlerObjectiveAnswers(helper: BaseViewHolder, item: AppraiseContentItem) {

        // Pixel width shared by the text width and the handwriting overlay.
        val lp = item.itemMaxLayoutWidth

        // Builds titles such as "(3)." followed by the question type name when index is 3.
        helper.getView<TextView>(R.id.tv_title).text = StringBuilder().also {
            it.append("(${item.index})${'.'}")
            it.append(QuestionType.getType(item.questionType).getName())
        }.toString()

        helper.getView<TextView>(R.id.tv_content).also {

            val answerText = item.contentAnswer?.answer

            it.text = StringBuilder().also { sb ->
                sb.append("【学生作答】：")
                // A null, empty or whitespace-only answer shows the not-answered placeholder
                // instead.
                sb.append(if (answerText.isNullOrBlank()) "未作答" else answerText)
            }.toString()

            // The text box is 4 dp wider than the overlay width.
            it.layoutParams.width = lp + helper.itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_4)
        }
        helper.getView<View>(R.id.layer_attached_root).also { itView ->
            val answerView = helper.getView<AnswerMutableImgView>(R.id.layer_attached_appraise)

            val noteContents = item.contentAppraise?.appraiseRemark?.answerHandwriting?.noteWritings

            // The whole attached layer is hidden whenever calculationNoteContents rejects the
            // notes, including when they are null.
            if (!AppraiseContentFactory.calculationNoteContents(noteContents)) {
                itView.visibility = View.GONE
            } else {
                itView.visibility = View.VISIBLE

                // A missing url becomes an empty string here.
                val url = item.contentAppraise?.appraiseRemark?.answerHandwriting?.url ?: ""

                // Each note becomes a (containerRect, content) pair, in the same order as
                // noteWritings.
                val result = noteContents?.map { item -> item.containerRect to item.content }

                answerView.setHandWriteDataSource(url, lp, result)
            }

        }
    }

    private fun handlerSubjectiveAnswers(helper: BaseViewHolder, item: AppraiseContentItem) {

        val lp: Int = item.itemMaxLayoutWidth

        helper.getView<TextView>(R.id.tv_title).also {
            it.text = StringBuilder().also { sb ->
                sb.append("(${item.index})${'.'}")
                sb.append(QuestionType.getType(item.questionType).getName())
            }.toString()
        }
        helper.getView<AnswerMutableImgView>(R.id.layer_answer).also {
            // Recycled holders may still hold child views from a previous item, so they are
            // cleared before images are added.
            it.removeAllViews()
            // answerImages is parsed by GsonUtils.toList into a list of String image sources.
            it.setImageDataList(lp, GsonUtils.toList(item.contentAnswer?.answerImage?.answerImages, String::class.java))
        }
        val ivAux=helper.getView<NoCrashImgView>(R.id.ivAux)
        helper.getView<AnswerMutableImgView>(R.id.layer_answer_appraise).also { answerView ->

            answerView.removeAllViews()

            val noteContents = item.contentAppraise?.appraiseRemark?.answerHandwriting?.noteWritings

            // Unlike the objective row, visibility here depends only on the list being null or
            // empty, and the aux image is hidden with it.
            if (noteContents.isNullOrEmpty()) {
                answerView.visibility = View.GONE
                ivAux.visibility=View.GONE
            } else {
                answerView.visibility = View.VISIBLE

                // toString on a null url yields the text "null" as the key.
                val url = item.contentAppraise?.appraiseRemark?.answerHandwriting?.url.toString()

                val result = noteContents.map { item -> item.containerRect to item.content }

                answerView.setHandWriteDataSource(url, lp, result)
                // Before layout a view's width and height are 0. The delayed block reads
                // answerView's size after 500 ms to build PadWH, then draws the aux line on ivAux.
                answerView.postDelayed({
                    val delegate = AuxLineDelegate.generate {
                        auxImg = ivAux
                        padWH = PadWH(answerView.width,answerView.height)
                        build(context)
                    }
                    // When the raw remark has no aux content, aux type 1 with isNew false is used.
                    val auxContent = item.contentAnswer?.answerImage?.rawRemark?.getAuxContent_2()
                    if(auxContent!=null){
                        delegate.setAuxLine(AuxContent(auxContent.auxType,auxContent.isNew))
                    }else{
                        delegate.setAuxLine(AuxContent(1,false))//默认辅助线类型
                    }

                    logger.info("辅助线类型:$auxContent")
                },500)
                // ivAux becomes visible at once, while its line is drawn only when the delayed
                // block runs.
                ivAux.visibility=View.VISIBLE
            }
        }
        helper.getView<LinearLayout>(R.id.layer_attached_root).also { answerView ->
            answerView.removeAllViews()
            val attachList = item.contentAnswer?.answerImage?.attachedImages
            // Maps each attached photo url to its remark notes. Remarks without a url are skipped,
            // and for a duplicate url the later remark wins.
            val remarkMap: MutableMap<String, List<NoteContent>?> = mutableMapOf()
            val attachRemarkList = item.contentAppraise?.appraiseRemark?.attachedHandwriting
            attachRemarkList?.forEach { remark ->
                remark.photoImageUrl?.let { imageUrl ->
                    remarkMap[imageUrl] = remark.noteWritings
                }
            }
            // Adds one AttachedMultiImageView per attached image, in list order. An image with no
            // matching remark gets an empty note list.
            attachList?.forEach { imageUrl ->
                answerView.addView(AttachedMultiImageView(helper.itemView.context).let { multiView ->
                    val noteContentList = remarkMap[imageUrl] ?: emptyList()

                    // The handwriting is applied only inside the callback, using the height of the
                    // Size it reports for the loaded background.
                    multiView.setBackground(imageUrl, lp, object : AttachedMultiImageView.CallBack {
                        override fun call(size: Size) {

                            multiView.setHandWriteDataSource(
                                AppraiseContentFactory.calculationNoteContents(noteContentList),
                                imageUrl,
                                size.height,
                                noteContentList
                            )
                        }
                    })

                    multiView
                }, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }
        }
    }

    private fun handlerQuestionStem(helper: BaseViewHolder, item: AppraiseContentItem) {

        val lp: Int = item.itemMaxLayoutWidth

        helper.getView<QuestionStemView>(R.id.questionStemView).also {

            // Bottom images come from item.questionImages(), sized to the same width.
            it.setBottomLinearLayerImageList(lp, item.questionImages())

            val centerImage = GsonUtils.toList(item.contentAnswer?.answerImage?.stemImages, String::class.java)

            // Only the first stem image is shown; a null or empty list passes null.
            it.setCenterImageDataList(centerImage?.firstOrNull(), lp)

            val data = item.contentAppraise?.appraiseRemark?.stemHandwriting

            val actual = data?.noteWritings
            // When stemHandwriting is null, the key becomes "null" and noteContent is null.
            it.setHandWriteDataSource(
                isShow = AppraiseContentFactory.calculationNoteContents(actual),
                key = data?.url.toString(),
                maxLayoutWidth = lp,
                noteContent = actual
            )
        }

        helper.getView<AudioContainerView>(R.id.audioListView).run {

            // Built from universalBean, so the item itself has no effect on the audio list.
            val audioList = convertAudio2AudioEntity(convertQsStemAudioList(universalBean))

            if (audioList.isNullOrEmpty()) {
                // INVISIBLE keeps the row's space reserved, unlike GONE.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE

                // All four player callbacks are empty, so playback events are ignored here.
                setAudio(audioList, false, object : OnAPlayerListener {
                    override fun onStart(audio: AudioEntity) {}
                    override fun onInterDialogShowed() {}
                    override fun onInterDialogDismiss() {}
                    override fun onStop(audio: AudioEntity) {}
                })
            }
        }
    }

    /**
     * Empty payloads fall back to a full bind. Any non-empty payload, whatever its content, only
     * redraws the aux line. Rows without both views, meaning the stem and objective layouts, are
     * left untouched.
     */
    override fun convert(helper: BaseViewHolder, item: AppraiseContentItem, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.convert(helper, item, payloads)
        } else {
            val answerView = helper.getViewOrNull<AnswerMutableImgView>(R.id.layer_answer_appraise)
            val ivAux=helper.getViewOrNull<NoCrashImgView>(R.id.ivAux)
            if(ivAux!=null&&answerView!=null){
                // post runs after pending layout work, so the block uses the current size without
                // a fixed delay.
                answerView.post {
                    val delegate = AuxLineDelegate.generate {
                        auxImg = ivAux
                        padWH = PadWH(answerView.width,answerView.height)
                        build(context)
                    }
                    val auxContent = item.contentAnswer?.answerImage?.rawRemark?.getAuxContent_2()
                    if(auxContent!=null){
                        delegate.setAuxLine(AuxContent(auxContent.auxType,auxContent.isNew))
                    }else{
                        delegate.setAuxLine(AuxContent(1,false))//默认辅助线类型
                    }
                    // Logs the laid-out height next to the measured height after scrolling.
                    logger.info("滚动后辅助线高度"+answerView.height+",测量高度"+answerView.measuredHeight)
                }
            }

        }
    }

    /**
     * Payload markers. The payload overload never compares against them, so any non-empty payload
     * triggers the same redraw.
     */
    companion object {
        val SCROLL_START = "SCROLL_START"
        val SCROLL_STOP = "SCROLL_STOP"
    }
}
