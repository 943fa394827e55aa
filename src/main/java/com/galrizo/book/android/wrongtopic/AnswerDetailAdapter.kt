/*
 * Binds each AnswerDetail into a list row, choosing the row layout from the item's type code and
 * then dispatching through questionTypeSwitch. Objective types show the answer text and the
 * easy-to-miss option. Subjective types also fill a handwriting PhotoNoteView, up to two
 * attachment thumbnails and an auxiliary-line image. Comprehensive and unknown types only set a
 * heading. Pen colour, size, mode and enable state live in adapter fields, which EventBus handlers
 * update before requesting a payload refresh of the visible rows. The payload form of convert then
 * reapplies only that pen state to each board, without rebinding the row. The adapter registers
 * itself with EventBus when it is built, and it stays registered until destroy is called.
 */
package com.galrizo.book.android.wrongtopic

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.view.PhotoNoteView
import com.galrizo.book.android.view.answerboard.AnswerBoardView
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.view.dropdown.PopWinPen
import com.galrizo.photowall.PhotoWallEntity
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.datasource.bean.AnswerDetail
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.dialog.StemPreviewDialog
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.event.BaseEvent
import com.galrizo.book.lib.utils.AuxLineDelegate
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.utils.GlideRoundTransform
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.view.NoCrashImgView
import com.galrizo.book.lib.wrongreform.AnswerDetailAdapterImpl
import com.zennevo.base.notepad.NotePadMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

/**
 * Multi-type adapter; every row uses AssignmentViewHolder, so every layout registered in init must
 * contain all the view ids that the holder looks up.
 */
class AnswerDetailAdapter : BaseMultiItemQuickAdapter<AnswerDetail, AnswerDetailAdapter.AssignmentViewHolder>(ArrayList()), AnswerDetailAdapterImpl {
    /**
     * List width in pixels, set from outside; the pad width is derived from it (for example, 800
     * gives 800 - 102 = 698), it is the fallback when the board reports width 0, and it is passed
     * as the preview width.
     */
    var rvW: Int = 0
    /**
     * Created on the first preview and reused for every later one.
     */
    private var picPreviewDialog: StemPreviewDialog? = null
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName + "_stem")

    /**
     * Read once when the adapter is built, under the wrong-topic colour key, defaulting to light
     * blue; later it changes only through colour events and is not written back here.
     */
    private var penColor = getPenColor()

    /**
     * Read once at construction from the key built by getNotePenMode, defaulting to PEN_MEDIUM;
     * afterwards only size events change it.
     */
    private var penSize = getPenSize()

    /**
     * DRAW after a size event, ERASER after an eraser event; applied to every board on full bind
     * and on payload refresh.
     */
    var penMode = NotePadMode.DRAW
    /**
     * Drives each board's isEnabled; set from the pen-permission event, which also stores it in
     * SpUtils.
     */
    var canPenUse = true

    /**
     * The four choice and judgement codes share the choose layout, completion and free response
     * share the complete layout, and comprehensive and unknown share the comprehensive layout.
     */
    init {
        addItemType(BookQuestionType.SINGLE_CHOICE.code, R.layout.book_answer_detail_item_choose)
        addItemType(BookQuestionType.MULTIPLE_CHOICE.code, R.layout.book_answer_detail_item_choose)
        addItemType(BookQuestionType.INDEFINITE_CHOICE.code, R.layout.book_answer_detail_item_choose)
        addItemType(BookQuestionType.JUDGEMENT.code, R.layout.book_answer_detail_item_choose)

        addItemType(BookQuestionType.COMPLETION.code, R.layout.book_answer_detail_item_complete)
        addItemType(BookQuestionType.FREE_RESPONSE.code, R.layout.book_answer_detail_item_complete)

        addItemType(BookQuestionType.COMPREHENSIVE.code, R.layout.book_answer_detail_item_comprehensive)
        addItemType(BookQuestionType.UNKNOWN.code, R.layout.book_answer_detail_item_comprehensive)

        // Paired with destroy; without that call the adapter stays subscribed and keeps receiving
        // pen events.
        EventBus.getDefault().register(this)
    }

    /**
     * Full bind, used when no payload is given; the solution button is set for every type before
     * the type-specific binder runs.
     */
    override fun convert(helper: AssignmentViewHolder, item: AnswerDetail) {
        initSolutionBtn(helper.btnSolution, helper.adapterPosition, item.showSolution())
        questionTypeSwitch(item.getQuestionType_2(), object : AnswerDetailAdapterImpl.OnQuestionTypeSwitchListener {
            override fun onComprehensive() {
                initComprehensiveTypeText(helper.questionParentType, item)
            }

            override fun onObjective() {
                initObjectiveQuestion(helper, item)
            }

            override fun onSubjective() {
                initSubjectiveQuestion(helper, item)
            }

            override fun onUnknown() {
                initUnknownTypeText(helper.questionParentType)
            }
        })
    }

    /**
     * Fills a handwritten-answer row: the heading, the site-wide accuracy, the answer label, the
     * attachments, the note board, the mark icon and the auxiliary line, in that order.
     */
    private fun initSubjectiveQuestion(helper: AssignmentViewHolder, item: AnswerDetail) {
        helper.questionType.text = getQuestionTypeText(helper, item)
        val info = helper.correctRate
        val rateStatistic = item.statistic
        // accuracyAverage is a fraction, so 0.8567 shows as 85.7%; a missing or negative value
        // hides the label with INVISIBLE, which keeps its space in the layout.
        if (rateStatistic != null && rateStatistic.accuracyAverage >= 0) {
            val format = String.format("%.1f", rateStatistic.accuracyAverage * 100)
            info.text = "整站正确率：$format%"
            info.visibility = View.VISIBLE
        } else {
            info.visibility = View.INVISIBLE
        }
        val rawAnswers = item.questionAnswer?.answers
        var rawImage: ImageRaw? = null
        var images: ArrayList<PhotoWallEntity>? = null
        var noteContent: NoteContent? = null
        val attachNotes = item.questionAnswer?.attachNotes


        // Default label distinguishes 'answered but answer area blank' from 'not answered'; the
        // branches below replace it with the bare prefix whenever content is found.
        helper.answerText.text = if (item.questionAnswer?.stemAnswered == true) Html.fromHtml("我的作答：<font color='#FF7B2E'>作答区未书写</font>") else Html.fromHtml("我的作答：<font color='#FF7B2E'>未作答</font>")
        var noteId = ""
        // && binds tighter than ||, so this is true when the first answer has text, or when
        // attachments exist, or both.
        if (rawAnswers != null && rawAnswers.size > 0 && !TextUtils.isEmpty(rawAnswers[0].answer) ||
                !attachNotes.isNullOrEmpty()) {

            // Only the first two attachments are shown; any further ones are ignored.
            if (!attachNotes.isNullOrEmpty()) {
                helper.answerText.text = "我的作答："
                if (attachNotes.size == 1) {
                    updateEnclosureView(helper, attachNotes[0])
                } else {
                    updateEnclosureView(helper, attachNotes[0], attachNotes[1])
                }
            }

            // Note info is taken only from a first answer with non-empty text, so a row with
            // attachments alone passes null images and null note content to the board.
            val subItem = if (rawAnswers != null && rawAnswers.size > 0 && !TextUtils.isEmpty(rawAnswers[0].answer)) {
                rawAnswers[0].noteInfo
            } else {
                null
            }
            if (subItem != null) {
                if (!subItem.images.isNullOrEmpty()) {
                    rawImage = subItem.images[0]
                }
                images = subItem.getImgContent()
                noteContent = DataConvertUtils.getNoteContent(subItem.content)
                // noteId stays "" when there is no note info.
                noteId = subItem.id

                if (noteContent != null) {
                    if (!noteContent.content.isNullOrEmpty()) {
                        helper.answerText.text = "我的作答："
                    } else if (!images.isNullOrEmpty()) {
                        helper.answerText.text = "我的作答："
                    }
                }

                // rawAnswers cannot be null here, because subItem is only non-null after
                // rawAnswers had a non-empty first answer.
                if (rawAnswers!![0].hasAnswerUrl() && !TextUtils.isEmpty(rawImage?.url)) {
                    helper.answerText.text = "我的作答："
                }
            }
        } else {
            // Nothing to show: both thumbnails are hidden and any pending loads on this recycled
            // holder are cleared.
            updateEnclosureView(helper)
        }

        //填充解答的手写笔记域
        val padW = (rvW - 102.0).toInt()
        item.getAllPage()
        val boardView = helper.getView<PhotoNoteView>(R.id.pnv)
        // The first page's size is computed for padW, and then padW is written onto it explicitly.
        val place = item.getFirstWHAndroid(padW)
        place.padW = padW

        // The board receives the first page path, the first raw image, the image list, the parsed
        // note content and the note id; any of these may be null, or "" for the id.
        boardView.initData(place, item.getFirstPagePath(), rawImage, images, noteContent, noteId)

        // Records on the item whether the pad reports a path change.
        boardView.pad.setOnPathChangeListener(SignaturePad.OnPathChangeListener { isPad -> item.isPathChange = isPad })
        // The same four settings are reapplied by the payload convert, so pen changes reach
        // visible rows without a full rebind.
        boardView.pad.setPenColor(penColor)
        boardView.pad.setPenWidth(penSize)
        boardView.pad.switchMode(penMode)
        boardView.isEnabled = canPenUse

        initMarkResult(helper, item)

        //初始化辅助
        val auxLineDelegate = AuxLineDelegate.generate {
            auxImg = helper.getView<NoCrashImgView>(R.id.ivAux)
            padWH = item.getPadWHFirst()
            build(context)
        }
        // Starts as AuxContent(0, false) and stays so when any link in the chain below is null;
        // the size listener captures it, so height changes redraw this same value.
        var tmpData = AuxContent(0, false)
        item.questionAnswer?.let {
            it.firstAnswer?.let { firstAnswer ->
                firstAnswer.noteInfo?.let { noteWritingResponse ->
                    noteWritingResponse.getAuxContent_2()?.let {
                        tmpData = it
                    }
                }

            }
        }
        auxLineDelegate.setAuxLine(tmpData)
        // Writes measured sizes back into the item's first pad size; width 0 falls back to rvW and
        // height 0 to 300, and a height change redraws the auxiliary line because it depends on
        // that size.
        boardView.setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
            override fun onSizeWidthChanged(newW: Int) {
                item.getPadWHFirst().padW = if (newW == 0) rvW else newW
            }

            override fun onSizeHeightChanged(newH: Int) {
                Log.d("handlePad sync", "${helper.adapterPosition} sync h $newH")
                item.getPadWHFirst().padH = if (newH == 0) 300 else newH
                auxLineDelegate.setAuxLine(tmpData)
            }
        })
    }

    /**
     * Initial colour source; key suffix "_android_wrong_topic", default light blue.
     */
    private fun getPenColor(): String {
        return SpUtils.instance.getString(Constant.getNotePenColor("_android_wrong_topic"), PenColorValue.TYPE_LIGHT_BLUE.colorName)

    }

    /**
     * Initial size source; default PEN_MEDIUM.
     */
    private fun getPenSize(): Int {
        return SpUtils.instance.getInt(Constant.getNotePenMode("_android_wrong_topic"), PopWinPen.PEN_MEDIUM)
    }


    /**
     * 显示批改结果
     * @param helper
     * @param item
     */
    private fun initMarkResult(helper: AssignmentViewHolder, item: AnswerDetail) {
        // Shown first, then hidden again when markResult matches none of the three known names,
        // including when it is null.
        helper.scoreStatue.visibility = View.VISIBLE
        val markResult = item.questionAnswer?.markResult
        if (markResult == MarkResultType.INCORRECT.typeName) {//错误
            helper.scoreStatue.setImageResource(R.drawable.book_orange_wrong)
        } else if (markResult == MarkResultType.PARTIALLY_CORRECT.typeName) {//部分对
            helper.scoreStatue.setImageResource(R.drawable.book_orange_harf_right)
        } else if (markResult == MarkResultType.ALL_CORRECT.typeName) {//全对
            helper.scoreStatue.setImageResource(R.drawable.book_orange_right)
        } else {
            helper.scoreStatue.visibility = View.INVISIBLE
        }
    }

    /**
     * 客观题
     */
    private fun initObjectiveQuestion(helper: AssignmentViewHolder, item: AnswerDetail) {
        // Fills a choice or judgement row; the accuracy logic matches the subjective binder.
        helper.questionType.text = getQuestionTypeText(helper, item)
        val info = helper.correctRate
        val rateStatistic = item.statistic
        if (rateStatistic != null && rateStatistic.accuracyAverage >= 0) {
            val format = String.format("%.1f", rateStatistic.accuracyAverage * 100)
            info.text = "整站正确率：$format%"
            info.visibility = View.VISIBLE

        } else {
            info.visibility = View.INVISIBLE
        }

        val annotationAnswers = item.questionAnswer?.answers
        //学生作答
        if (annotationAnswers != null && annotationAnswers.size > 0 && !TextUtils.isEmpty(annotationAnswers[0].answer)) {
            // Shows the first answer's raw text after the prefix.
            helper.answerText.text = "我的作答：" + item.questionAnswer?.answers?.get(0)?.answer
        } else {
            helper.answerText.text = Html.fromHtml("我的作答：<font color='#FF7B2E'>未作答</font>")
        }

        // Empty when there is no statistic or no error option, which hides the label with
        // INVISIBLE.
        val incorrectOption = item.statistic?.objectiveErrorOption ?: ""
        //易错项
        helper.wrongAnswer.text = Html.fromHtml("易错项：<font color='#FF7B2E'>" + incorrectOption + "</font>")
        if (TextUtils.isEmpty(incorrectOption)) {
            helper.wrongAnswer.visibility = View.INVISIBLE
        } else {
            helper.wrongAnswer.visibility = View.VISIBLE
        }

        initMarkResult(helper, item)
        // Posted on every bind of a row whose options are missing or blank, so scrolling can post
        // it more than once.
        if (!canReDraw(item)) {
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_CANT_REDRAW))
        }
    }

    /**
     * 是否可以编辑笔记
     * @param item
     * @return
     */
    private fun canReDraw(item: AnswerDetail): Boolean {
        // Only the four choice and judgement codes are checked; every other type returns true.
        // Returns false when the option list is null or empty, or when any option is empty.
        if (item.itemType == BookQuestionType.SINGLE_CHOICE.code
                || item.itemType == BookQuestionType.MULTIPLE_CHOICE.code
                || item.itemType == BookQuestionType.INDEFINITE_CHOICE.code
                || item.itemType == BookQuestionType.JUDGEMENT.code) {
            if (item.questionContent?.objectiveOption.isNullOrEmpty()) {
                return false
            }
            if (item.questionContent != null) {
                item.questionContent?.objectiveOption?.forEach {
                    if (TextUtils.isEmpty(it)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 获取题类型文本
     */
    private fun getQuestionTypeText(helper: AssignmentViewHolder, item: AnswerDetail): String {
        // Child questions get the adapter position in brackets, non-bold: position 2 gives "(2)"
        // plus the type name. A self-created top-level question is prefixed with its sort number,
        // so sort 3 gives "3." plus the name, and a null sort gives "0.".
        return if (item.questionContent?.isChild == true) {
            helper.questionType.paint.isFakeBoldText = false
            "(" + helper.adapterPosition + ")" + item.getQuestionType_2().getName()
        } else {
            helper.questionType.paint.isFakeBoldText = true
            if (item.isSelfCreate) {
                (item.questionContent?.sort ?: 0).toString() + "." + item.getQuestionType_2().getName()
            } else {
                item.getQuestionType_2().getName()
            }
        }
    }

    /**
     * Any non-empty payload takes the pen-only path, whatever it contains, and only subjective
     * rows are touched; an empty payload list falls back to the full bind.
     */
    override fun convert(helper: AssignmentViewHolder, item: AnswerDetail, payloads: List<Any>) {
        if (!payloads.isEmpty()) {
            if (isSubjective(item.getQuestionType_2())) {
                val boardView = helper.getView<PhotoNoteView>(R.id.pnv)
                if (boardView != null) {
                    val pad = boardView.pad
                    if (pad != null) {
                        pad.setPenColor(penColor)
                        pad.setPenWidth(penSize)
                        pad.switchMode(penMode)
                    }
                }
                boardView?.isEnabled = canPenUse
            }
        } else {
            super.convert(helper, item, payloads)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPenCanUseListener(event: BaseEvent<Boolean>) {
        // Each handler receives BaseEvent posts and filters them by eventCode; non-matching codes
        // are ignored.
        if (event.eventCode == BaseEvent.EventCanPenUse) { //作答权限
            canPenUse = event.data == true
            // Stored under the plain key "canPenUse".
            SpUtils.instance.putBoolean("canPenUse", canPenUse)
            notifyFlag(recyclerView, mutableListOf(SCROLL_STOP))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPenSizeChangeListener(event: BaseEvent<Int>) {
        // A size event switches back to drawing; the eraser keeps the last size. Other codes
        // return before any refresh.
        when (event.eventCode) {
            BaseEvent.EventChangeToPenWithSize -> { //笔尺寸改变
                penSize = event.data ?: PopWinPen.PEN_MEDIUM
                penMode = NotePadMode.DRAW
            }
            BaseEvent.EventChangeToEraser -> { //橡皮擦
                penMode = NotePadMode.ERASER
            }
            else -> {
                return
            }
        }

        notifyFlag(recyclerView, mutableListOf(SCROLL_STOP))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPenColorChangeListener(event: BaseEvent<String>) {
        if (event.eventCode == BaseEvent.EventChangePenColor) { //笔颜色改变
            // A null colour falls back to black, unlike the light-blue default used at startup.
            penColor = event.data ?: PenColorValue.TYPE_BLACK.colorName
            notifyFlag(recyclerView, mutableListOf(SCROLL_STOP))
        }
    }

    /**
     * Refreshes childCount positions starting at the first visible one; for example, first visible
     * 4 with 3 children refreshes positions 4 to 6. The cast requires a LinearLayoutManager.
     */
    private fun notifyFlag(recyclerView: RecyclerView, payloads: List<Any>) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val preViewIndex = layoutManager.findFirstVisibleItemPosition()
        val preChildCount = recyclerView.childCount

        notifyItemRangeChanged(preViewIndex, preChildCount, payloads)
    }

    /**
     * 点击观看原图
     */
    private fun updateEnclosureView(helper: AssignmentViewHolder, picOne: AddtionNote? = null, picTwo: AddtionNote? = null) {
        // Cancels loads started for this holder's previous item, so a late bitmap cannot land on a
        // recycled row.
        helper.enclosureOneTarget?.let { Glide.with(context).clear(it) }
        helper.enclosureOneTarget = null
        helper.enclosureTwoTarget?.let { Glide.with(context).clear(it) }
        helper.enclosureTwoTarget = null
        if (picOne == null) {
            helper.enclosureOne.visibility = View.GONE
        } else {
            helper.enclosureOne.visibility = View.VISIBLE
            // Empty content shows no image and starts no load.
            if (TextUtils.isEmpty(picOne.content)) {
                helper.enclosureOne.setImageBitmap(null)
            } else {
                // Filled only when the bitmap arrives, so a tap before loading finishes opens the
                // preview with an empty list.
                val picList = java.util.ArrayList<ImageItem>()
                helper.enclosureOneTarget = Glide.with(context)
                        .asBitmap()
                        .load(picOne.content)
                        .fallback(R.drawable.book_pic_load_fail)
                        .transform(GlideRoundTransform(30))
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                picList.add(ImageItem().also {
                                    it.setWidth(resource.width)
                                    it.setHeight(resource.height)
                                    it.setUrl(picOne.content)
                                })
                                helper.enclosureOne.setImageBitmap(resource)
                            }

                            // No-op, so the view keeps showing the bitmap after the target is
                            // cleared.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                helper.enclosureOne.setOnClickListener {
                    openPreview(picList, rvW)
                }
            }
        }
        // Unlike the first slot, this one starts a load without checking for empty content; Glide
        // shows the fallback drawable when the model is null.
        if (picTwo == null) {
            helper.enclosureTwo.visibility = View.GONE
        } else {
            helper.enclosureTwo.visibility = View.VISIBLE
            val picList = java.util.ArrayList<ImageItem>()
            helper.enclosureTwoTarget = Glide.with(context)
                    .asBitmap()
                    .load(picTwo.content)
                    .fallback(R.drawable.book_pic_load_fail)
                    .transform(GlideRoundTransform(30))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            picList.add(ImageItem().also {
                                it.setWidth(resource.width)
                                it.setHeight(resource.height)
                                it.setUrl(picTwo.content)
                            })
                            helper.enclosureTwo.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            helper.enclosureTwo.setOnClickListener {
                openPreview(picList, rvW)
            }
        }
    }

    /**
     * Lazily creates the dialog on first use and reuses it for every later preview.
     */
    private fun openPreview(images: ArrayList<ImageItem>, padWidth: Int) {
        if (picPreviewDialog == null) {
            picPreviewDialog = StemPreviewDialog(context)
        }
        picPreviewDialog?.previewImageItem(images, padWidth)
    }

    /**
     * Must be called by the owner when the list is torn down, to end the registration made in
     * init.
     */
    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Looks up all row views once per holder; the findViewById calls need every registered layout
     * to contain each of these ids.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val questionType: TextView = view.findViewById(R.id.questionType)
        val scoreStatue: ImageView = view.findViewById(R.id.scoreStatue)
        val btnSolution: TextView = view.findViewById(R.id.btnSolution)

        val answerText: TextView = view.findViewById(R.id.answerText)//作答
        val wrongAnswer: TextView = view.findViewById(R.id.wrongAnswer)
        val correctRate: TextView = view.findViewById(R.id.correctRate)
        val questionParentType: TextView = view.findViewById(R.id.questionParentType)

        //两个附件view
        val enclosureOne: ImageView = view.findViewById(R.id.enclosureOne)
        val enclosureTwo: ImageView = view.findViewById(R.id.enclosureTwo)
        val ivAux: ImageView = view.findViewById(R.id.ivAux)
        /**
         * Per-holder Glide targets, kept so that updateEnclosureView can clear them on the next
         * bind.
         */
        var enclosureOneTarget: CustomTarget<Bitmap>? = null
        var enclosureTwoTarget: CustomTarget<Bitmap>? = null
    }

    /**
     * The payload sent by the pen handlers; any non-empty payload makes convert take the pen-only
     * path.
     */
    companion object {
        // 会改变整体recyclerView的刷新，注意它的使用
        val SCROLL_STOP = "SCROLL_STOP"
    }
}
