/*
 * Binds answer rows for the reform screen's right list, choosing a layout from each answer's
 * question type code. A full bind sets the title and then fills in either the objective choice
 * views or a handwriting pad for subjective answers. One PadResumeDelegate is created lazily and
 * shared across rows to restore pad paths, fed with the scroll state the activity stores in
 * recyclerViewState. Payload binds, such as the scroll start and stop flags, only refresh
 * subjective rows, reapplying the pen config and resuming their paths.
 */
package com.galrizo.book.android.wrongtopic.reform.adapter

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
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.zennevo.base.notepad.NotePadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BookAndroidAnswerAdapter(datas: List<BookAnswerBeanWrapper>) :
    BaseBookRightAdapter<BookAnswerBeanWrapper, BaseViewHolder>(datas) {
    private var isDestroy = false
    /**
     * Created on the first subjective bind, full or payload, and reused for every row after that.
     */
    private var padResumeDelegate: PadResumeDelegate? = null
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * The four choice-like types share one layout, and completion and free response share another.
     * UNKNOWN has its own layout, so a type code that getType maps to UNKNOWN still inflates.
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

    override fun destroy() {
        isDestroy = true
    }

    /**
     * Unknown types return right after logging, leaving their row unbound. Comprehensive types
     * only get a title. Objective and subjective types go to their handlers whether or not
     * item.isSub is set.
     */
    override fun convert(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        val bean = item.bean
        val bookQuestionDrawableType = QuestionType.getType(bean.questionType)
        if (bookQuestionDrawableType == QuestionType.UNKNOWN) {
            logger.info("未知题型，脏数据")
            return
        }
        val itemView = helper.itemView
        itemView.apply {
            isEnabled = true
        }
        helper.setText(R.id.tvTitle, getTitleStr(context, item))
        val llTitle = helper.getView<LinearLayout>(R.id.ll_title)
        // The cast requires ll_title's parent to be a RelativeLayout in every layout listed in
        // init.
        setTitleMarginTop(item, llTitle.layoutParams as RelativeLayout.LayoutParams)

        if (bookQuestionDrawableType.isComprehensive()) {
            helper.setText(R.id.tvTitle, getTitleStr(context, item))
        } else if (item.isSub) {
            if (bookQuestionDrawableType.isObjective()) {
                helper.setText(R.id.tvTitle, getTitleStr(context, item))
                handleAnswerObjective(helper, item)
            } else if (bookQuestionDrawableType.isSubjective()) {
                helper.setText(R.id.tvTitle, getTitleStr(context, item))
                handleSubjective(helper, item)
            }
        } else {
            if (bookQuestionDrawableType.isObjective()) {
                helper.setText(R.id.tvTitle, getTitleStr(context, item))
                handleAnswerObjective(helper, item)
            } else if (bookQuestionDrawableType.isSubjective()) {
                helper.setText(R.id.tvTitle, getTitleStr(context, item))
                handleSubjective(helper, item)
            }
        }
    }

    override fun handleAnswerObjective(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        super.handleAnswerObjective(helper, item)
    }

    private fun handleSubjective(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        // A new pad delegate is built on each bind with the adapter's current mode, penConfig and
        // rvW. The switch listener reads mode when it is called, so it returns the mode at that
        // time, not the mode at bind.
        BookPadDelegate.generate {
            dContext = this@BookAndroidAnswerAdapter.context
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
            padResumeDelegate = PadResumeDelegate.generate {
                build()
            }
        }
        // Copied on every bind because the activity's scroll listener keeps changing
        // recyclerViewState.
        padResumeDelegate?.rVState = recyclerViewState
        padResumeDelegate?.resumePath(helper, item, true)
    }

    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        logger.info("onFailedToRecycleView")
        return super.onFailedToRecycleView(holder)
    }

    /**
     * Empty payloads are left to the superclass. Non-empty payloads touch only subjective rows;
     * other rows keep their current content.
     */
    override fun convert(helper: BaseViewHolder, item: BookAnswerBeanWrapper, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.convert(helper, item, payloads)
            return
        }
        val type = QuestionType.getType(item.bean.questionType)
        if (type.isSubjective()) {
            if (padResumeDelegate == null) {
                padResumeDelegate = PadResumeDelegate.generate {
                    build()
                }
            }
            // This writes the shared penConfig object, so the colour also carries into later full
            // binds that pass penConfig.
            penConfig.penColor = "#000000"
            padResumeDelegate?.updatePenConfig(helper, item, penConfig, false)
            padResumeDelegate?.rVState = recyclerViewState
            // The payloads go in as a mutable copy with false as the last argument, whereas the
            // full bind in handleSubjective passes true and no payloads.
            padResumeDelegate?.resumePath(helper, item, payloads.toMutableList(), false)
        }
    }
}
