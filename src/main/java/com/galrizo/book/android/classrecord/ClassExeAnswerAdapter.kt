/*
 * Binds a student's answers to class exercise questions in a RecyclerView, with one layout chosen
 * for each question type code. The full bind first sets up the typical-question collect toggle,
 * then fills either the objective section (typed answer, correct answer, class rate) or the
 * subjective section (answer images with remarks in a nested adapter, plus a delayed aux-line
 * overlay). A bind with a non-empty payload only redraws the aux line. Toggle results go to the
 * listener registered through setOnTypicalCheckListener, and the new state is written back onto
 * the item's response so later binds show it.
 */
package com.galrizo.book.android.classrecord

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ClassExeAnswerResponse
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.ExeAnswerBean
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.utils.AuxLineDelegate
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.NoCrashImgView

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The item list starts empty. Every registered layout is bound through AssignmentViewHolder, whose
 * fields are looked up in whichever layout was inflated for that row.
 */
class ClassExeAnswerAdapter : BaseMultiItemQuickAdapter<ExeAnswerBean, ClassExeAnswerAdapter.AssignmentViewHolder>(ArrayList() ) {

    /**
     * Refers only to the most recently created image adapter, because initSubjectiveQuestion
     * replaces it on every bind; it is not tied to any particular row.
     */
    private var answerImgAdapter: ClassExeAnswerImgAdapter? = null

    /**
     * Null until setOnTypicalCheckListener is called; while it is null, toggles still flip the
     * local state and icon but nothing is reported.
     */
    private var onTypicalCheckListener: OnTypicalCheckListener? = null
    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)


    init {

        // Choice and judgement types share the choose layout, completion and free response share
        // the complete layout, and comprehensive and unknown share the comprehensive layout.
        addItemType(
            BookQuestionType.SINGLE_CHOICE.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_choose
        )
        addItemType(
            BookQuestionType.MULTIPLE_CHOICE.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_choose
        )
        addItemType(
            BookQuestionType.INDEFINITE_CHOICE.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_choose
        )
        addItemType(
            BookQuestionType.JUDGEMENT.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_choose
        )
        addItemType(
            BookQuestionType.COMPLETION.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_complete
        )
        addItemType(
            BookQuestionType.FREE_RESPONSE.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_complete
        )
        addItemType(
            BookQuestionType.COMPREHENSIVE.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_comprehensive
        )
        addItemType(
            BookQuestionType.UNKNOWN.code,
            com.galrizo.book.android.R.layout.book_exe_detail_item_comprehensive
        )
    }

    override fun convert(helper: AssignmentViewHolder, item: ExeAnswerBean) {

        // The collect toggle is bound for every type, including comprehensive rows, which get
        // nothing more; unknown rows only get their parent-type label.
        initTypicalCollect(helper, item)

        when (item.itemType) {
            BookQuestionType.SINGLE_CHOICE.code, BookQuestionType.MULTIPLE_CHOICE.code,
            BookQuestionType.INDEFINITE_CHOICE.code, BookQuestionType.JUDGEMENT.code -> {
                initObjectiveQuestion(helper, item)
            }
            BookQuestionType.COMPLETION.code, BookQuestionType.FREE_RESPONSE.code -> {
                initSubjectiveQuestion(helper, item)
            }
            BookQuestionType.COMPREHENSIVE.code -> {


            }

            BookQuestionType.UNKNOWN.code -> {

                helper.questionParentType.text = "未知题型"
            }

        }
    }

    /**
     * Clicks closer than 500 ms are ignored. The new state is the inverse of the stored one, with
     * null counted as not collected, so a first click sets true. Offline, onError receives the
     * intended state and the handler returns before anything changes. Child bank questions report
     * nothing but still flip locally; if classExeAnswerResponse is null, the write-back does
     * nothing and the icon shows normal.
     */
    private fun initTypicalCollect(helper: AssignmentViewHolder, item: ExeAnswerBean) {
        helper.typicalStatue.setOnClickListener{
            if (!AntiShakeUtils.isInvalidClick(it, 500)) {
                val isTypical = !(item.classExeAnswerResponse?.isTypicalCollect ?: false)

                if (!NetworkUtils.iConnected(context)) {
                    if (onTypicalCheckListener != null) {
                        onTypicalCheckListener?.onError(isTypical)
                    }
                    return@setOnClickListener
                }

                // SCREENSHOT: screenshot question, QUESTION_BANK: question bank question
                if (item.universalBean?.isCusQuestion == true){
                    if (onTypicalCheckListener != null) {
                        // Screenshot questions report subQuestionId, or an empty string when it is
                        // missing, rather than getQuestionId.
                        onTypicalCheckListener?.onCheck(item.classExeAnswerResponse?.subQuestionId ?: "", isTypical, item.getQuestionType().name,"SCREENSHOT")
                    }
                } else if (!item.isChild) {
                    if (onTypicalCheckListener != null) {
                        onTypicalCheckListener?.onCheck(item.getQuestionId(), isTypical, item.getQuestionType().name,"QUESTION_BANK")
                    }
                }
                item.classExeAnswerResponse?.isTypicalCollect = isTypical
                if (item.classExeAnswerResponse?.isTypicalCollect == true){
                    helper.typicalStatue.setBackgroundResource(R.drawable.typical_check);
                } else {
                    helper.typicalStatue.setBackgroundResource(R.drawable.typical_normal);
                }

            }
        }

        // The icon is set at bind time as well as on click, because a recycled holder may still
        // show the previous row's state.
        if (item.classExeAnswerResponse?.isTypicalCollect == true){
            helper.typicalStatue.setBackgroundResource(R.drawable.typical_check);
        } else {
            helper.typicalStatue.setBackgroundResource(R.drawable.typical_normal);
        }


        // Screenshot questions keep the toggle visible even as children; child bank questions use
        // INVISIBLE, so the toggle's space stays in the layout.
        if (item.universalBean?.isCusQuestion == true) {
            logger.info("典型题收藏-截图发题-试题id打印"+item.classExeAnswerResponse?.subQuestionId)
            helper.typicalStatue.visibility = View.VISIBLE
        }  else if (item.isChild){
            helper.typicalStatue.visibility = View.INVISIBLE
        } else {
            helper.typicalStatue.visibility = View.VISIBLE
            logger.info("典型题收藏-题库发题-试题id打印"+item.classExeAnswerResponse?.subQuestionId)
        }


    }

    private fun initSubjectiveQuestion(helper: AssignmentViewHolder, item: ExeAnswerBean) {


        helper.questionType.text = getQuestionTypeText(item)

        initMarkResult(helper, item)

        // A fresh layout manager and image adapter are created on every bind of a subjective row.
        helper.answerRc.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        answerImgAdapter = ClassExeAnswerImgAdapter()

        helper.answerRc.adapter = answerImgAdapter

        // Returns the remark at the given index, or null when the remark list is shorter.
        val getRemarkResponse = { index: Int ->
            val remarkList = item.classExeAnswerResponse?.classroomRemarkList ?: emptyList()
            if (remarkList.size <= index) null else remarkList[index]
        }

        val pics = getAnswerPicList(item.classExeAnswerResponse)

        // Each entry pairs an image url with the remark shown for it
        var imgList = if (pics.isEmpty()) {
            item.classExeAnswerResponse?.classroomRemarkList?.map {
                Pair(null, it.remark)
            } ?: emptyList() //如果没有图片则只展示文字批注
        } else {
            pics.mapIndexed { index, pair ->
                Pair(
                    pair.second,
                    getRemarkResponse(index).takeIf { pair.first }?.remark
                )
            }
        }
        // Rows with no pictures show the unanswered text even when remark-only entries are listed
        // below it.
        if (pics.isEmpty()){
            helper.answerText.text = Html.fromHtml("我的作答：<font color='#FF7B2E'>未作答</font>")
        }else{
            helper.answerText.text = "我的作答："
        }
        if (imgList.isNotEmpty()){
            answerImgAdapter?.setList(imgList.toMutableList())
            helper.answerRc.visibility =View.VISIBLE
            helper.ivAux.visibility = View.VISIBLE
            // The overlay is built 500 ms later, so answerRc's width and height, which become
            // PadWH, are read after layout instead of during binding.
            helper.answerRc.postDelayed({
                val delegate = AuxLineDelegate.generate {
                    auxImg = helper.getView<NoCrashImgView>(R.id.ivAux)
                    padWH = PadWH(helper.answerRc.width, helper.answerRc.height)
                    build(this@ClassExeAnswerAdapter.context)
                }
                val auxContent = item.classExeAnswerResponse?.getAuxContent()
                if (auxContent == null){
                    // A missing aux content falls back to a fixed default: type 1, not new.
                    delegate.setAuxLine(AuxContent(1, false))
                }else{
                    delegate.setAuxLine(AuxContent(auxContent.auxType, auxContent.isNew))
                }
                logger.info("辅助线类型:" + auxContent)
            }, 500)
        }else{
            helper.answerRc.visibility = View.GONE
            helper.ivAux.visibility = View.GONE
        }
    }

    private fun initMarkResult(helper: AssignmentViewHolder, item: ExeAnswerBean) {
        // Visibility is reset first, because a recycled holder may have been left INVISIBLE by an
        // earlier row.
        helper.scoreStatue.visibility = View.VISIBLE
        // A null or unmatched isRight hides the icon while keeping its space.
        when (item.classExeAnswerResponse?.isRight) {
            MarkResultType.INCORRECT.code -> {
                helper.scoreStatue.setImageResource(R.drawable.book_orange_wrong)
            }
            MarkResultType.PARTIALLY_CORRECT.code -> {
                helper.scoreStatue.setImageResource(R.drawable.book_orange_harf_right)
            }
            MarkResultType.ALL_CORRECT.code -> {
                helper.scoreStatue.setImageResource(R.drawable.book_orange_right)
            }
            else -> {
                helper.scoreStatue.visibility = View.INVISIBLE
            }
        }
    }

    private fun initObjectiveQuestion(helper: AssignmentViewHolder, item: ExeAnswerBean) {

        helper.questionType.text = getQuestionTypeText(item)

        initMarkResult(helper, item)

        val answer = item.classExeAnswerResponse?.answer
        if (!TextUtils.isEmpty(answer)) {
            helper.answerText.text = "我的作答：$answer"
        } else {
            helper.answerText.text = Html.fromHtml("我的作答：<font color='#FF7B2E'>未作答</font>")
        }

        var correctAnswer = ""

        val correctRate = item.classExeAnswerResponse?.accuracyRate

        if (item.universalBean?.isCusQuestion == true) {
            val quesList = item.universalBean?.classExeCusQuestion?.quesList
            // Adapter position p is matched to question p-1. Position 0, or a position past the
            // list, leaves the correct answer empty.
            if (!quesList.isNullOrEmpty() && helper.adapterPosition > 0 && helper.adapterPosition - 1 < quesList.size){
                var objectiveAnswerText: List<String> = quesList.get(helper.adapterPosition - 1).answer
                // Answers are joined with "、" and no trailing separator, so [A, C] becomes "A、C".
                for ((index, value) in objectiveAnswerText.withIndex()) {
                    correctAnswer += if (index == objectiveAnswerText.size - 1){
                        value
                    } else {
                        value + "、"
                    }
                }
            }
        } else {
            val subQuestions = item.universalBean?.classExeQuestionBean?.sub_questions
            if (!subQuestions.isNullOrEmpty() && helper.adapterPosition > 0 && helper.adapterPosition - 1 < subQuestions.size) {
                correctAnswer = subQuestions.get(helper.adapterPosition - 1).objective_answer_text
            }
        }


        correctAnswer.let {
            // A blank answer clears the view.
            if (!TextUtils.isEmpty(it.trim())) {
                helper.correctAnswer.text = "正确答案：$it"
            } else {
                helper.correctAnswer.text = ""
            }
        }

        helper.correctRate.text = "班级正确率：$correctRate%"

    }

    private fun getQuestionTypeText(item: ExeAnswerBean): String {
        // Child questions get their order in parentheses before the type name, for example order 2
        // gives "(2)" followed by the name.
        return if (item.isChild) "(${item.order})${item.getQuestionType().getName()}" else item.getQuestionType().getName()
    }

    /**
     * Answer images come first, parsed from a JSON string list and flagged true. After them come
     * attached images that are not deleted and have a url, flagged false. A null response, a blank
     * JSON string or a null parse result adds nothing.
     */
    private fun getAnswerPicList(classExeAnswerResponse: ClassExeAnswerResponse?): List<Pair<Boolean, String>> {
        val result = mutableListOf<Pair<Boolean, String>>()


        classExeAnswerResponse?.let {
            it.answerImage?.answerImages?.takeIf { images -> images.isNotBlank() }?.let {
                val imgList = GsonUtils.toList(it, String::class.java)

                imgList?.forEach { url ->
                    result.add(Pair(true, url))
                }
            }



            it.answerImage?.attachedImages?.forEach { img ->
                if (!img.isDelete) img.photoImageUrl?.let { photoImageUrl ->
                    result.add(
                        Pair(
                            false,
                            photoImageUrl
                        )
                    )
                }
            }
        }
        return result
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public fun setOnTypicalCheckListener(listener: ClassExeAnswerAdapter.OnTypicalCheckListener){
        this.onTypicalCheckListener = listener
    }

    /**
     * An empty payload list takes the superclass full bind. Any non-empty payload, whatever its
     * values, skips rebinding and only rebuilds the aux line on the next frame, with no 500 ms
     * delay.
     */
    override fun convert(helper: AssignmentViewHolder, item: ExeAnswerBean, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.convert(helper, item, payloads)
        } else {
            helper.answerRc?.post{
                val delegate = AuxLineDelegate.generate {
                    auxImg = helper.ivAux
                    padWH = PadWH(helper.answerRc.width, helper.answerRc.height)
                    build(this@ClassExeAnswerAdapter.context)
                }
                val auxContent = item.classExeAnswerResponse?.getAuxContent()
                if (auxContent == null){
                    delegate.setAuxLine(AuxContent(1, false))
                }else{
                    delegate.setAuxLine(AuxContent(auxContent.auxType, auxContent.isNew))
                }
                logger.info("滚动后辅助线高度"+helper.answerRc.height+",测量高度"+helper.answerRc.measuredHeight)
            }

        }
    }

    /**
     * Views are looked up once when the holder is created and are reused on every bind of that
     * holder.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val questionType = view.findViewById<TextView>(com.galrizo.book.android.R.id.questionType)
        val scoreStatue = view.findViewById<ImageView>(R.id.scoreStatue)
        val answerText = view.findViewById<TextView>(R.id.answerText)
        val correctAnswer = view.findViewById<TextView>(R.id.correctAnswer)
        val correctRate = view.findViewById<TextView>(R.id.correctRate)
        val questionParentType = view.findViewById<TextView>(R.id.questionParentType)

        var answerRc = view.findViewById<RecyclerView>(R.id.answerRc)

        val typicalStatue = view.findViewById<ImageView>(R.id.typicalStatue)
        val ivAux = view.findViewById<NoCrashImgView>(R.id.ivAux)
    }

    /**
     * onCheck receives the question id, the new state, the question type's enum name, and
     * "SCREENSHOT" or "QUESTION_BANK" as the source. onError receives the state the user tried to
     * set while offline.
     */
    interface OnTypicalCheckListener{
        fun onCheck(questionId: String, isCheck: Boolean, questionType: String, questionSource: String)
        fun onError(isCheck: Boolean)
    }

    companion object {
        val SCROLL_START = "SCROLL_START"
        val SCROLL_STOP = "SCROLL_STOP"

    }
}
