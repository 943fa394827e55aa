/*
 * Renders a marking list as a multi-type RecyclerView adapter, with one layout per row kind
 * registered in init and picked in convert by itemType. Choice rows are graded automatically by
 * comparing the chosen options with the correct answers. Completion and free-response rows are
 * graded by hand through three radio buttons, and every grade is written into the row's
 * BookAnswerBeanWrapper.reviewResult. Other rows show comprehensive stem titles, class titles and
 * numbered answer or analysis images. Shared state is parentIndex for titles, isFinishReview to
 * lock grading, and imgViewW, the measured image width reused by every solution row.
 */
package com.galrizo.book.lib.remark

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.book.lib.view.ChooseQuestionLayout
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.BookRightDelegate
import com.galrizo.scholl_book_library.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclasses supply the completion answer view and the three result drawables; everything else
 * about binding happens here.
 */
abstract class BaseBookRemarkReviewAnswerAdapter(datas: MutableList<out MultiItemEntity>) :
    BaseBookRightAdapter<MultiItemEntity, BaseViewHolder>(datas), BookRightDelegate {

    companion object {
        /**
         * Row types for non-question rows, registered in init beside the QuestionType codes;
         * convert tests the QuestionType codes first, so an equal value would be bound as a
         * question.
         */
        val CODE_TITLE = 1001
        val CODE_SOLUTION = 1002
    }

    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    /**
     * Pixel width of the solution image view, 0 until the first solution row is laid out and
     * measured in handleSolution.
     */
    var imgViewW = 0

    /**
     * Passed with the adapter position to BookRemarkStemTitle.getTitle for every question title.
     */
    var parentIndex = 0

    /**
     * When true, grading buttons are hidden or locked, and a completion row without handwriting
     * but with a submitted answer is shown read-only.
     */
    var isFinishReview = false

    /**
     * Layouts are shared: the four choice types use one, completion and free response use one, and
     * comprehensive and CODE_TITLE rows both use the stem header, which is why their handlers
     * toggle tvTitle and tvStemTitle.
     */
    init {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.COMPLETION.code, R.layout.book_item_review_complete)
        addItemType(QuestionType.FREE_RESPONSE.code, R.layout.book_item_review_complete)
        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.book_item_review_stem_header)
        addItemType(CODE_TITLE, R.layout.book_item_review_stem_header)
        addItemType(CODE_SOLUTION, R.layout.book_item_review_solutione)
    }

    /**
     * Each branch casts the item to the class its type implies, so an item whose class does not
     * match its itemType throws a ClassCastException; a type that matches no branch is bound with
     * nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val itemType = item.itemType
        // 渲染选择题小题
        if (itemType == QuestionType.SINGLE_CHOICE.code
            || itemType == QuestionType.MULTIPLE_CHOICE.code
            || itemType == QuestionType.INDEFINITE_CHOICE.code
            || itemType == QuestionType.JUDGEMENT.code
        ) {
            handleChoice(helper, item as BookAnswerBeanWrapper)
        }
        // 渲染填空
        else if (itemType == QuestionType.COMPLETION.code
            || itemType == QuestionType.FREE_RESPONSE.code
        ) {
            handleCompletion(helper, item as BookAnswerBeanWrapper)
        }
        // 渲染综合体大题
        else if (itemType == QuestionType.COMPREHENSIVE.code) {
            handleComprehensiveTitle(helper, item as BookAnswerBeanWrapper)
        }
        // 渲染类大题
        else if (itemType == CODE_TITLE) {
            handleClassTitle(helper, item as ReviewTitleEntity)
        }
        // 渲染解析答案
        else if (itemType == CODE_SOLUTION) {
            handleSolution(helper, item as ReviewSolutionEntity)
        }
    }

    /**
     * 渲染填空题小题
     */
    private fun handleCompletion(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        tvTitle.text = BookRemarkStemTitle.getTitle(context, answerBean, parentIndex, helper.adapterPosition)

        // True when the bean has handwriting, not when the result is right; the layout decisions
        // below all key off this flag.
        val isRightResult = !answerBean.isEmptyHandwriting() // 是否有笔迹
        val hasAnswer = answerBean.submitStatue?.isSubmittedOrChecked == true // 是否有答案

        val llNone: View = helper.getView(R.id.llNone) // 空
        val rgLayout: View = helper.getView(R.id.rgLayout) // 点击区域
        val flContent: View = helper.getView(R.id.flContent) // 答案区域：有笔迹或无笔迹然后有答案都会显示
        val ivAux: View = helper.getView(R.id.ivAux) // 画笔

        llNone.visibility = if (isRightResult) View.GONE else View.VISIBLE
        rgLayout.visibility = if (!isFinishReview && isRightResult) View.VISIBLE else View.GONE

        // Cases: handwriting present shows the content and grading buttons; no handwriting with a
        // submitted answer after review shows the content read-only; no handwriting otherwise is
        // graded wrong automatically.
        if (!isRightResult) {
            if (hasAnswer && isFinishReview) {
                // 无笔迹，有答案
                flContent.visibility = View.VISIBLE
                rgLayout.visibility = View.GONE
                ivAux.visibility = View.VISIBLE
                addCompletionView(helper, answerBean)
                handleReview(helper, answerBean)
            } else {
                // 题型没有输入（没有笔迹且没有答案）
                rgLayout.visibility = View.GONE
                flContent.visibility = View.GONE
                ivAux.visibility = View.GONE
                helper.getView<ImageView>(R.id.ivResult).setImageResource(getWrongDrawable())
                // The automatic wrong grade is written into the bean even though no button is
                // shown, so later readers of reviewResult see INCORRECT.
                answerBean.reviewResult = MarkResultType.INCORRECT
                return
            }
        } else {
            // 有笔迹
            flContent.visibility = View.VISIBLE
            ivAux.visibility = View.VISIBLE
            addCompletionView(helper, answerBean)
            handleReview(helper, answerBean)
        }
    }

    /**
     * 抽象方法，由子类添加填空题的答案内容
     * @param helper
     */
    abstract fun addCompletionView(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper)
    /**
     * Drawable resource ids used by setReviewResultImageView and handleChoice for the result icon.
     */
    abstract fun getRightDrawable(): Int
    abstract fun getHalfRightDrawable(): Int
    abstract fun getWrongDrawable(): Int

    /**
     * 处理：对题目的批改操作：处理用户半对，全对，全错的点击
     *
     * 点击的时候
     * 选中的按钮不可再点击，其他按钮可以点击
     *
     * 完成批改或者无笔迹的时候，全部按钮都不可点击
     */
    private fun handleReview(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        // Binds the grading buttons for one row, restores their state from the bean and reattaches
        // listeners that write the new grade back into this row's bean.
        val rgLayout = helper.getView<RadioGroup>(R.id.rgLayout)
        val ribRight = helper.getView<RadioButton>(R.id.ribRight)
        val ribHalfRight = helper.getView<RadioButton>(R.id.ribHalfRight)
        val ribWrong = helper.getView<RadioButton>(R.id.ribWrong)

        if (MacUtil.isEink()) {
            rgLayout.setBackgroundColor(Color.parseColor("#B7B7B7"))
        }

        fun setFocusableAndClickable(btn: RadioButton, enable: Boolean) {
            btn.isFocusable = enable // 焦点
            btn.isClickable = enable // 点击
        }

        // Parameters map in order to ribRight, ribHalfRight and ribWrong.
        fun setClickable(insCor: Boolean, invCor: Boolean, parCor: Boolean) {
            setFocusableAndClickable(ribRight, insCor)
            setFocusableAndClickable(ribHalfRight, invCor)
            setFocusableAndClickable(ribWrong, parCor)
        }

        fun checked(checkId: Int) {
            rgLayout.clearCheck() //清除选中
            rgLayout.check(checkId) //选中某一项
        }

        // If the button is not yet checked, it is checked and the function runs again, so the
        // second pass always continues below with a checked button. The chosen button is then made
        // unclickable while the other two stay clickable; tapping half-right, for example, stores
        // PARTIALLY_CORRECT and leaves right and wrong tappable.
        fun refreshMode(btn: RadioButton) {
            if (!btn.isChecked) {
                btn.isChecked = true
                refreshMode(btn)
                return
            }
            val cancelId = btn.id
            rgLayout.clearCheck()
            rgLayout.check(cancelId)
            when (cancelId) {
                ribWrong.id -> {
                    answerBean.reviewResult = MarkResultType.INCORRECT
                    setClickable(true, true, false)
                }
                ribHalfRight.id -> {
                    answerBean.reviewResult = MarkResultType.PARTIALLY_CORRECT
                    setClickable(true, false, true)
                }
                ribRight.id -> {
                    answerBean.reviewResult = MarkResultType.ALL_CORRECT
                    setClickable(false, true, true)
                }
            }
            setReviewResultImageView(helper, answerBean)
        }

        // Runs on every bind because view holders are recycled: all buttons are enabled first, and
        // then only the button matching the stored grade is checked and disabled. A null grade
        // leaves all three unchecked.
        fun update(answerBean: BookAnswerBeanWrapper) {
            setClickable(true, true, true)
            when (answerBean.reviewResult) {
                null -> {
                    ribRight.isChecked = false
                    ribHalfRight.isChecked = false
                    ribWrong.isChecked = false
                }
                MarkResultType.INCORRECT -> {
                    setFocusableAndClickable(ribWrong, false)
                    ribWrong.isChecked = true
                    checked(ribWrong.id)
                }
                MarkResultType.PARTIALLY_CORRECT -> {
                    setFocusableAndClickable(ribHalfRight, false)
                    ribHalfRight.isChecked = true
                    checked(ribHalfRight.id)
                }
                MarkResultType.ALL_CORRECT -> {
                    setFocusableAndClickable(ribRight, false)
                    ribRight.isChecked = true
                    checked(ribRight.id)
                }
            }
            // 如果完成批改，或者无笔迹，全部不能点击
            if (answerBean.isEmptyHandwriting() or isFinishReview) {
                setClickable(false, false, false)
            }
        }

        // Listeners are set again on each bind so they capture the current row's answerBean rather
        // than one from an earlier binding of this holder.
        ribRight.clickWithTrigger {
            refreshMode(it)
        }

        ribHalfRight.clickWithTrigger {
            refreshMode(it)
        }

        ribWrong.clickWithTrigger {
            refreshMode(it)
        }

        // Clears any check left over from the holder's previous row before update applies this
        // row's grade.
        rgLayout.clearCheck()

        update(answerBean)
        setReviewResultImageView(helper, answerBean)
    }

    /**
     * Returns true and clears the stored grade and icon only when no child of the group is
     * checked; every child is cast to RadioButton, so any other child type throws.
     */
    private fun checkCancel(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper): Boolean {
        val rgLayout = helper.getView<RadioGroup>(R.id.rgLayout)// 所有子项都未选中时清空批改结果，有选中则不处理
        for (index in 0 until rgLayout.childCount) {
            val childAt = rgLayout.getChildAt(index) as RadioButton
            if (childAt.isChecked) {
                return false
            }
        }
        answerBean.reviewResult = null
        setReviewResultImageView(helper, answerBean)
        return true
    }

    /**
     * A null grade clears the icon, so an ungraded row shows no result image.
     */
    fun setReviewResultImageView(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val imageView = helper.getView<ImageView>(R.id.ivResult)
        when (answerBean.reviewResult) {
            null -> imageView.setImageDrawable(null)
            MarkResultType.INCORRECT -> imageView.setImageResource(getWrongDrawable())
            MarkResultType.PARTIALLY_CORRECT -> imageView.setImageResource(getHalfRightDrawable())
            MarkResultType.ALL_CORRECT -> imageView.setImageResource(getRightDrawable())
        }
    }

    /**
     * Binds one answer or analysis row: a placeholder when isShowEmpty is set, otherwise a title,
     * a 1-based index and an image sized to the view width.
     */
    private fun handleSolution(helper: BaseViewHolder, bean: ReviewSolutionEntity) {
        val rlft: View = helper.getView(R.id.rlNone)
        val tvTitle: TextView = helper.getView(R.id.tvTitle)
        val tvIndex: TextView = helper.getView(R.id.tvIndex)
        val img: AppCompatImageView = helper.getView(R.id.ivImg)

        fun setLayout(isNone: Boolean) {
            rlft.visibility = if (isNone) View.VISIBLE else View.GONE
            tvTitle.visibility = if (isNone) View.GONE else View.VISIBLE
            tvIndex.visibility = if (isNone) View.GONE else View.VISIBLE
            img.visibility = if (isNone) View.GONE else View.VISIBLE
        }

        fun clear() {
            setLayout(false)
            tvTitle.text = ""
            tvIndex.text = ""
            img.setImageDrawable(null)
        }

        // The empty placeholder hides every other view, and the return skips the resets below.
        if (bean.isShowEmpty) {
            setLayout(true)
            return
        }
        // Resets text, drawable and visibility left by the row this holder showed before.
        clear()

        if (MacUtil.isEink()) {
            tvTitle.setTextColor(BookUIUtils.getColor(context, R.color.eink_black_color))
        } else {
            tvTitle.setTextColor(BookUIUtils.getColor(context, R.color.color_22BA64))
        }

        // 只显示一次标题
        if (bean.isFirst) {
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.INVISIBLE
        }
        // 设置标题
        val typeString = if (bean.isAnswer) {
            "【答案】"
        } else {
            "【解析】"
        }
        tvTitle.text = typeString
        // Without data the title reads the label followed by none, and the index and image are
        // cleared.
        if (!bean.hasData) {
            tvTitle.text = "$typeString 无"
            helper.setText(R.id.tvIndex, "")
            img.visibility = View.GONE
            return
        }
        if (bean.imageItem == null) {
            logger.error("没有图片")
            return
        }

        img.visibility = View.VISIBLE
        // bean.index is 0-based, so index 0 is shown as (1).
        helper.setText(R.id.tvIndex, "(" + (bean.index + 1) + ")")

        // Width is known only after layout, so the first image waits for a post to measure the
        // view; later rows reuse the cached width.
        if (imgViewW == 0) {
            img.post {
                val w = img.width
                imgViewW = w
                loadImg(bean.imageItem!!, img)
            }
        } else {
            loadImg(bean.imageItem!!, img)
        }
    }

    /**
     * Two paths: when the image's size is unknown (width or height 0), the bitmap is downloaded
     * first to learn its ratio; otherwise the stored size is used directly.
     */
    private fun loadImg(imgEntity: ImageRaw, img: ImageView) {
        if (imgEntity.height == 0 || imgEntity.width == 0) {
            MainScope().launch {
                // The download runs on the IO dispatcher because Glide's submit().get() blocks; a
                // failure is logged, yields null, and the row is left without an image.
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        Glide.with(context).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .load(imgEntity.url)
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        logger.error("图片加载失败", e)
                        null
                    }
                } ?: return@launch
                if (bitmap.isRecycled) {
                    return@launch
                }
                // Height is derived from the bitmap's own ratio for the full view width, and the
                // image is then loaded again into the view at that size.
                val h = BaseUiUtil.getHeightByWidthRatio(bitmap.width, bitmap.height, imgViewW)
                val lp = img.layoutParams
                lp.width = imgViewW
                lp.height = h
                Glide.with(context).load(imgEntity.url).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(imgViewW, h).into(img)
            }
        } else {
            // The width is capped at the view width and never scaled up: an image 300 wide in a
            // 600-wide view stays 300, while one 900 wide becomes 600.
            var maxLimitW = imgViewW
            if (imgEntity.width < imgViewW) {
                maxLimitW = imgEntity.width
            }
            val h = StemUtil.getImageH1(imgEntity, maxLimitW)
            val lp = img.layoutParams
            lp.width = maxLimitW
            lp.height = h
            Glide.with(context)
                .load(CommonUtil.getImageRealUrl(imgEntity.url, maxLimitW))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(maxLimitW, h).into(img)
        }
    }

    /**
     * Comprehensive and class-title rows share a layout, so each handler shows one title view and
     * hides the other.
     */
    private fun handleComprehensiveTitle(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        helper.getView<TextView>(R.id.tvTitle).visibility = View.GONE
        helper.getView<TextView>(R.id.tvStemTitle).visibility = View.VISIBLE
        val title: CharSequence = BookRemarkStemTitle.getTitle(context, answerBean, parentIndex, helper.adapterPosition)
        helper.setText(R.id.tvStemTitle, title)
    }

    private fun handleClassTitle(helper: BaseViewHolder, bean: ReviewTitleEntity) {
        helper.getView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tvStemTitle).visibility = View.GONE
        helper.setText(R.id.tvTitle, bean.title)
    }

    /**
     * Choice rows are graded automatically, and the result is written into reviewResult for later
     * use.
     */
    private fun handleChoice(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val title: CharSequence = BookRemarkStemTitle.getTitle(context, answerBean, parentIndex, helper.adapterPosition)
        helper.setText(R.id.tvTitle, title)
        handleAnswerObjective(helper, answerBean)

        // 设置不可点击
        val choice = helper.getView<ChooseQuestionLayout>(R.id.cqlChoose)
        // Disabled so the student's options can be shown but not changed during review.
        choice.isEnabled = false

        val ivResult = helper.getView<ImageView>(R.id.ivResult)
        val correctObjectiveAnswerText = answerBean.bean.objectiveAnswerTextList()
        // Without correct answers the row gets no icon, and reviewResult keeps whatever value it
        // already had.
        if (correctObjectiveAnswerText.isNullOrEmpty()) {
            ivResult.setImageDrawable(null)
            logger.error("没有答案")
            return
        }

        // The student's options are passed as answerList and the correct answers as optionList.
        val markResult = getMarkResult(answerBean.option.toList(), correctObjectiveAnswerText)
        // 根据得到选项的信息设置drawable
        when (markResult) {
            MarkResultType.INCORRECT -> {
                answerBean.reviewResult = MarkResultType.INCORRECT
                ivResult.setImageResource(getWrongDrawable())
            }
            MarkResultType.ALL_CORRECT -> {
                answerBean.reviewResult = MarkResultType.ALL_CORRECT
                ivResult.setImageResource(getRightDrawable())
            }
            MarkResultType.PARTIALLY_CORRECT -> {
                answerBean.reviewResult = MarkResultType.PARTIALLY_CORRECT
                ivResult.setImageResource(getHalfRightDrawable())
            }
        }
    }

    /**
     * 判断批改结果
     */
    private fun getMarkResult(answerList: List<String>, optionList: List<String>): MarkResultType {

        // With correct [A, C]: a choice of [C, A] is ALL_CORRECT; [A] is PARTIALLY_CORRECT because
        // it is a subset; [A, B] is INCORRECT because B is not correct. An empty list on either
        // side is INCORRECT.
        if (!answerList.isNullOrEmpty() && !optionList.isNullOrEmpty()) {
            // The size check plus containsAll treats the lists as equal sets; with duplicates, [A,
            // A] against [A, C] fails here and falls through to PARTIALLY_CORRECT.
            if (answerList.size == optionList.size && answerList.containsAll(optionList)) {
                return MarkResultType.ALL_CORRECT
            }
            // Despite its name, isHalfRight is set when a chosen option is not correct, and it
            // leads to INCORRECT. return@forEach only skips to the next element, but the outcome
            // is the same because the flag is never reset.
            var isHalfRight = false
            answerList.forEach {
                if (!optionList.contains(it)) {
                    isHalfRight = true
                    return@forEach
                }
            }
            return if (isHalfRight) {
                MarkResultType.INCORRECT
            } else {
                MarkResultType.PARTIALLY_CORRECT
            }
        }
        return MarkResultType.INCORRECT
    }
}
