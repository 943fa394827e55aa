/*
 * Binds answer items for a remark screen in a RecyclerView list. Each item's question type code
 * picks a layout registered in init. convert sets a stem title and then sends objective types to
 * the base class and subjective types to a handwriting pad. Subjective binds build a new
 * BookPadDelegate from the adapter's mode, penConfig and rvW. They then use one lazily created
 * PadResumeDelegate, shared by both convert overloads, to restore stored paths against the current
 * recyclerViewState. The payload overload handles partial rebinds of subjective items by forcing
 * black ink, pushing the pen config and resuming paths with the payloads.
 */
package com.galrizo.book.android.remark.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.utils.BookPadDelegate
import com.galrizo.book.android.utils.PadResumeDelegate
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.remark.BookRemarkStemTitle
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.zennevo.base.notepad.NotePadMode

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BookRemarkAnswerAdapter(datas: List<BookAnswerBeanWrapper>)
    : BaseBookRightAdapter<BookAnswerBeanWrapper, BaseViewHolder>(datas) {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * 父题(多答题)的index
     */
    var parentIndex: Int = 0

    /**
     * Created on the first subjective bind from either convert overload and reused for every later
     * bind, so its rVState is overwritten each time before it resumes paths.
     */
    private var padResumeDelegate: PadResumeDelegate? = null

    private var isDestroy = false

    /**
     * Several question types share a layout. The four choice kinds use the choose layout, and
     * completion and free response use the complete layout.
     */
    init {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.item_book_answer_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.item_book_answer_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.item_book_answer_choose)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.item_book_answer_choose)
        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.item_book_answer_comprehensive)
        addItemType(QuestionType.COMPLETION.code, R.layout.item_book_answer_android_complete)
        addItemType(QuestionType.FREE_RESPONSE.code, R.layout.item_book_answer_android_complete)
        addItemType(QuestionType.UNKNOWN.code, R.layout.item_book_answer_unknow)
    }

    /**
     * Unknown types are logged and skipped. Comprehensive items get only their title.
     * Sub-questions go through the same objective and subjective routing as top-level items.
     */
    override fun convert(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        val currentQuestionType = QuestionType.getType(item.bean.questionType)
        if (currentQuestionType == QuestionType.UNKNOWN) {
            logger.info("未知题型，脏数据")
            return
        }
        // Holders are reused, so the item view is enabled again on every bind.
        helper.itemView.isEnabled = true
        // The title depends on parentIndex and the holder's adapter position, so it must be
        // recomputed whenever an item moves.
        val title = BookRemarkStemTitle.getTitle(context, item, parentIndex, helper.adapterPosition)
        helper.setText(R.id.tvTitle, title)
        val llTitle = helper.getView<LinearLayout>(R.id.ll_title)
        // This cast needs ll_title to sit inside a RelativeLayout in every registered layout, or
        // it throws ClassCastException.
        val lp = llTitle.layoutParams as RelativeLayout.LayoutParams
        setTitleMarginTop(item, lp)
        if (currentQuestionType.isComprehensive()) {//综合题
            helper.setText(R.id.tvTitle, title)
            return
        }
        if (item.isSub) {
            if (currentQuestionType.isObjective) {
                helper.setText(R.id.tvTitle, title)
                handleAnswerObjective(helper, item)
                return
            }
            if (currentQuestionType.isSubjective) {
                helper.setText(R.id.tvTitle, title)
                handleSubjective(helper, item)
                return
            }
        }

        if (currentQuestionType.isObjective) {
            helper.setText(R.id.tvTitle, title)
            handleAnswerObjective(helper, item)
            return
        }
        if (currentQuestionType.isSubjective) {
            helper.setText(R.id.tvTitle, title)
            handleSubjective(helper, item)
        }
    }

    override fun destroy() {
        isDestroy = true
    }

    override fun handleAnswerObjective(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        super.handleAnswerObjective(helper, item)
    }

    /**
     * The mode listener returns the adapter's mode at the moment the pad asks, so a later mode
     * change reaches pads that are already bound.
     */
    private fun handleSubjective(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        BookPadDelegate.generate {
            dContext = context
            dMode = mode
            dPenConfig = penConfig
            dRvW = rvW
            build()
        }.handlePad(helper, item, object : SignaturePad.OnSwitchModeListener {
            override fun onSwitch(): NotePadMode {
                return mode
            }
        })
        if (padResumeDelegate == null) {
            padResumeDelegate = PadResumeDelegate.generate { build() }
        }
        // rVState is refreshed before resumePath so that path restoration sees the current
        // RecyclerView state rather than the one from an earlier bind.
        padResumeDelegate?.run {
            rVState = recyclerViewState
            resumePath(helper, item, true)
        }
    }

    /**
     * Logs when a holder cannot be recycled, then leaves the decision to the default behaviour.
     */
    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        logger.info("onFailedToRecycleView")
        return super.onFailedToRecycleView(holder)
    }

    /**
     * The base class handles the payload first. Only subjective types get pad-specific updates
     * here.
     */
    override fun convert(helper: BaseViewHolder, item: BookAnswerBeanWrapper, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        val questionType = QuestionType.getType(item.bean.questionType)
        if (questionType.isSubjective) {
            if (padResumeDelegate == null) {
                padResumeDelegate = PadResumeDelegate.generate { build() }
            }
            // This writes to the shared penConfig object, so the black colour also applies to
            // every later bind that reads penConfig.
            penConfig.penColor = "#000000"
            padResumeDelegate?.run {
                updatePenConfig(helper, item, penConfig, false)
                rVState = recyclerViewState
                resumePath(helper, item, payloads.toMutableList(), false)
            }
        }
    }
}
