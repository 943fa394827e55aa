/*
 * Binds a mixed list of question rows, section titles and answer/analysis image rows for a review
 * screen. Each row is routed by its item type. Choice rows are graded automatically from the
 * selected options. Completion and free-response rows are graded by hand with a three-button radio
 * group. The outcome is written back into the row's BookAnswerBeanWrapper as reviewResult and
 * shown through ivResult with drawables that subclasses supply. Solution rows share one measured
 * image width, imgViewW, and use the view tag so that late asynchronous image loads cannot land on
 * a recycled row.
 */
package com.galrizo.book.lib.wrongreform.review

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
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
import com.galrizo.book.lib.view.ChooseQuestionLayout
import com.galrizo.book.lib.wrongreform.BookRightDelegate
import com.galrizo.scholl_book_library.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclasses provide the hand-graded content view and the three result drawables. This base class
 * owns the layout mapping, the grading logic and the image sizing.
 */
abstract class AbsStudentReviewAnswerAdapter(datas: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas.toMutableList()), BookRightDelegate {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * Width in pixels of the solution image view, shared by every solution row. Zero means it has
     * not been measured yet, so handleSolution waits for a layout pass before loading.
     */
    var imgViewW = 0

    /**
     * Several item types share a layout: four choice types use one, and completion and
     * free-response use another. COMPREHENSIVE and CODE_TITLE both use the stem header, so their
     * handlers must toggle tvTitle and tvStemTitle explicitly.
     */
    init {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.book_item_review_choose)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.book_item_review_choose)

        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.book_item_review_stem_header)
        addItemType(QuestionType.COMPLETION.code, R.layout.book_item_review_complete)
        addItemType(QuestionType.FREE_RESPONSE.code, R.layout.book_item_review_complete)

        addItemType(CODE_TITLE, R.layout.book_item_review_stem_header)
        addItemType(CODE_SOLUTION, R.layout.book_item_review_solutione)
    }

    /**
     * Delegates to BookRightDelegate's implementation through a qualified super call, since this
     * class also inherits from the quick adapter.
     */
    override fun getTitleStr(context: Context, item: BookAnswerBeanWrapper): CharSequence {
        return super<BookRightDelegate>.getTitleStr(context, item)
    }

    override fun handleAnswerObjective(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        super<BookRightDelegate>.handleAnswerObjective(helper, item)
    }

    /**
     * Called only for completion rows whose handwriting is not empty, after llNone, rgLayout and
     * flContent have been switched to their visible state.
     */
    abstract fun addCompletionView(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper)
    abstract fun getWrongDrawable(): Int
    abstract fun getHalfRightDrawable(): Int
    abstract fun getRightDrawable(): Int

    /**
     * Each branch casts to the entity class expected for that code. A row whose type matches none
     * of these codes is left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val itemType = item.itemType
        if (itemType == QuestionType.SINGLE_CHOICE.code ||
            itemType == QuestionType.MULTIPLE_CHOICE.code ||
            itemType == QuestionType.INDEFINITE_CHOICE.code ||
            itemType == QuestionType.JUDGEMENT.code
        ) {
            handleChoice(helper, item as BookAnswerBeanWrapper)
        } else if (itemType == QuestionType.COMPLETION.code || itemType == QuestionType.FREE_RESPONSE.code) {
            handleCompletion(helper, item as BookAnswerBeanWrapper)
        } else if (itemType == QuestionType.COMPREHENSIVE.code) {
            handleComprehensiveTitle(helper, item as BookAnswerBeanWrapper)
        } else if (itemType == CODE_TITLE) {
            handleClassTitle(helper, item as ReviewTitleEntity)
        } else if (itemType == CODE_SOLUTION) {
            handleSolution(helper, item as ReviewSolutionEntity)
        }
    }

    private fun handleCompletion(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        // Sub-questions get a normal title and top-level questions a bold one. The typeface is set
        // on every bind because the view is reused.
        tvTitle.typeface =
            if (answerBean.isSub) Typeface.defaultFromStyle(Typeface.NORMAL) else Typeface.defaultFromStyle(
                Typeface.BOLD
            )
        tvTitle.text = getTitleStr(context, answerBean)

        val isValid = !answerBean.isEmptyHandwriting()

        val llNone = helper.getView<View>(R.id.llNone)
        val rg = helper.getView<View>(R.id.rgLayout)
        val flContent = helper.getView<View>(R.id.flContent)

        // Empty handwriting is graded INCORRECT automatically, with no radio group to change it.
        // Any earlier manual result is overwritten.
        if (!isValid) {
            llNone.visibility = View.VISIBLE
            rg.visibility = View.GONE
            flContent.visibility = View.GONE
            val ivResult = helper.getView<ImageView>(R.id.ivResult)
            ivResult.setImageResource(getWrongDrawable())
            answerBean.reviewResult = MarkResultType.INCORRECT
        } else {
            llNone.visibility = View.GONE
            rg.visibility = View.VISIBLE
            flContent.visibility = View.VISIBLE
            // 添加点评视图
            addCompletionView(helper, answerBean)
            handleReview(helper, answerBean)
        }
    }

    /**
     * Restores the saved result into the radio group and then wires the grading listener. The
     * listener is attached only after the restore, so restoring does not write back into
     * answerBean.
     */
    private fun handleReview(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val rg = helper.getView<RadioGroup>(R.id.rgLayout)

        // On e-ink devices the radio group gets a fixed grey background.
        if (MacUtil.isEink())
            rg.setBackgroundColor(Color.parseColor("#B7B7B7"))
        // 复用的视图上仍挂着上一个条目的监听，先移除
        rg.setOnCheckedChangeListener(null)
        // Clears any check left over from the previous row while no listener is attached.
        rg.clearCheck()
        updateRadioStatus(helper, answerBean)
        // Maps the checked button id to a result. When the group is cleared the id matches no
        // button, so findViewById returns null and nothing is written.
        rg.setOnCheckedChangeListener { _, i ->
            val rb = rg.findViewById<RadioButton>(i)
            if (rb != null && rb.isChecked) {
                if (i == R.id.ribWrong) {
                    answerBean.reviewResult = MarkResultType.INCORRECT
                } else if (i == R.id.ribHalfRight) {
                    answerBean.reviewResult = MarkResultType.PARTIALLY_CORRECT
                } else if (i == R.id.ribRight) {
                    answerBean.reviewResult = MarkResultType.ALL_CORRECT
                }

                setReviewResultImageView(helper, answerBean)
            }
        }

        // Shows the result image for the state just restored, including clearing it when
        // reviewResult is null.
        setReviewResultImageView(helper, answerBean)
    }

    /**
     * 更新radio的状态
     */
    private fun updateRadioStatus(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val rbRight = helper.getView<RadioButton>(R.id.ribRight)
        val rbHalfRight = helper.getView<RadioButton>(R.id.ribHalfRight)
        val rbWrong = helper.getView<RadioButton>(R.id.ribWrong)

        // All three results and null are handled, so a row without a result shows no button
        // checked.
        when (answerBean.reviewResult) {
            MarkResultType.ALL_CORRECT -> rbRight.isChecked = true
            MarkResultType.PARTIALLY_CORRECT -> rbHalfRight.isChecked = true
            MarkResultType.INCORRECT -> rbWrong.isChecked = true
            null -> {
                rbRight.isChecked = false
                rbHalfRight.isChecked = false
                rbWrong.isChecked = false
            }
        }

        // checkCancel runs only when a click leaves the clicked button unchecked. Clicks that
        // check a button are handled by the group's change listener.
        rbRight.setOnClickListener {
            if (!rbRight.isChecked) {
                checkCancel(helper, answerBean)
            }
        }
        rbHalfRight.setOnClickListener {
            if (!rbHalfRight.isChecked) {
                checkCancel(helper, answerBean)
            }
        }
        rbWrong.setOnClickListener {
            if (!rbWrong.isChecked) {
                checkCancel(helper, answerBean)
            }
        }

    }

    /**
     * 如果radio单选框一项都没有选中，则清空imageview的图片icon，并且清除reviewResult的数据
     */
    private fun checkCancel(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper): Boolean {
        // Assumes every child of rgLayout is a RadioButton; any other child would make the cast
        // throw.
        var isNoChecked = true
        val rg = helper.getView<RadioGroup>(R.id.rgLayout)
        for (i in 0 until rg.childCount) {
            val rb = rg.getChildAt(i) as RadioButton
            if (rb.isChecked) {
                isNoChecked = false
                break
            }
        }
        // Only when nothing is checked are both the stored result and the result image reset.
        if (isNoChecked) {
            answerBean.reviewResult = null
            setReviewResultImageView(helper, answerBean)
        }
        return isNoChecked
    }

    /**
     * The single place that maps reviewResult to ivResult, so the automatic and manual paths
     * always show the same drawable for the same result.
     */
    private fun setReviewResultImageView(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val iv = helper.getView<ImageView>(R.id.ivResult)
        when (answerBean.reviewResult) {
            null -> iv.setImageDrawable(null)
            MarkResultType.INCORRECT -> iv.setImageResource(getWrongDrawable())
            MarkResultType.PARTIALLY_CORRECT -> iv.setImageResource(getHalfRightDrawable())
            MarkResultType.ALL_CORRECT -> iv.setImageResource(getRightDrawable())
        }
    }

    /* 题目小标题的code */
    companion object {
        /**
         * These codes must differ from every QuestionType code. Otherwise convert would send the
         * row into a question branch, which is checked first.
         */
        val CODE_TITLE = 1001
        val CODE_SOLUTION = 1002
    }

    private fun handleSolution(helper: BaseViewHolder, bean: ReviewSolutionEntity) {
        // Clearing the tag first makes any pending asynchronous load from a previous binding fail
        // the identity check in loadImg and drop its result.
        helper.getView<View>(R.id.ivImg).tag = null
        val rlNone = helper.getView<View>(R.id.rlNone)
        // Placeholder rows show rlNone and skip all other binding.
        if (bean.isShowEmpty) {
            rlNone.visibility = View.VISIBLE
            return
        }
        rlNone.visibility = View.GONE

        val tv = helper.getView<TextView>(R.id.tvTitle)
        if (MacUtil.isEink()) tv.setTextColor(
            BookUIUtils.getColor(
                context, R.color.eink_black_color
            )
        )
        else tv.setTextColor(BookUIUtils.getColor(context, R.color.color_22BA64))

        // Only the first entry of a group shows its label. The others use INVISIBLE rather than
        // GONE, which keeps their layout space.
        if (bean.isFirst) {
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.INVISIBLE
        }

        // The label depends only on isAnswer; rows without data append a suffix to it.
        val title = if (bean.isAnswer) "【答案】" else "【解析】"

        tv.text = title
        val img = helper.getView<AppCompatImageView>(R.id.ivImg)

        // Without data the row shows just the label, with the index cleared and the image hidden.
        if (!bean.hasData) {
            tv.text = "$title 无"
            helper.setText(R.id.tvIndex, "")
            img.visibility = View.GONE
            return
        }

        val imgEntity = bean.imageItem
        if (imgEntity == null) {
            logger.error("没有图片")
            return
        }
        img.visibility = View.VISIBLE
        // The index is shown one-based, so index 0 is displayed as "(1)".
        helper.setText(R.id.tvIndex, "(${bean.index + 1})")

        // The first bind posts to the image view so its width is read after layout. Rows bound
        // before that measurement also post, and each one sets imgViewW.
        if (imgViewW == 0) {
            img.post {
                imgViewW = img.width
                loadImg(imgEntity, img)
            }
        } else {
            loadImg(imgEntity, img)
        }
    }

    private fun loadImg(imgEntity: ImageRaw, img: ImageView) {
        // The tag records which entity this view is currently loading, for the staleness check in
        // the asynchronous branch.
        img.tag = imgEntity
        // When the image's size is known, its width is capped at the view width and never scaled
        // up. For example, 1200 wide in an 800 view gives 800, while 500 stays 500. The height
        // comes from StemUtil for that width, and the same width is passed when building the URL.
        if (imgEntity.height != 0 && imgEntity.width != 0) {
            val imgW = if (imgEntity.width < imgViewW) imgEntity.width else imgViewW
            val imgH = StemUtil.getImageH1(imgEntity, imgW)
            img.layoutParams.width = imgW
            img.layoutParams.height = imgH
            Glide.with(context)
                .load(CommonUtil.getImageRealUrl(imgEntity.url, imgW))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(imgW, imgH)
                .into(img)
        } else {
            // When the size is unknown, the bitmap is fetched on the IO dispatcher just to read
            // its dimensions, then the image is loaded again into the view at the computed size. A
            // failure is logged and the view is left unsized.
            MainScope().launch {

                val bm: Bitmap = try {
                    withContext(Dispatchers.IO) {
                        Glide.with(context)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .load(imgEntity.url)
                            .submit()
                            .get()
                    }
                } catch (e: Exception) {
                    logger.error("图片加载失败", e)
                    return@launch
                }
                // An identity mismatch means the view has since been rebound or cleared, so the
                // result is discarded instead of resizing another row's view.
                if (bm.isRecycled || img.tag !== imgEntity) {
                    return@launch
                }

                // Here the image always fills the full view width, and the height follows the
                // bitmap's aspect ratio as computed by BaseUiUtil.
                val t = BaseUiUtil.getHeightByWidthRatio(bm.width, bm.height, imgViewW)

                img.layoutParams.width = imgViewW
                img.layoutParams.height = t

                Glide.with(context)
                    .load(imgEntity.url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(imgViewW, t)
                    .into(img)
            }
        }
    }

    /**
     * The number prefix is added only for self-created questions. For example, questionIndex 3
     * gives "3." before the fixed label.
     */
    private fun handleComprehensiveTitle(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        helper.getView<TextView>(R.id.tvTitle).visibility = View.GONE
        helper.getView<TextView>(R.id.tvStemTitle).visibility = View.VISIBLE
        helper.setText(
            R.id.tvStemTitle, "${if (answerBean.isSelfCreate) answerBean.questionIndex.toString() + "." else ""}" + "综合题"
        )
    }

    private fun handleClassTitle(helper: BaseViewHolder, bean: ReviewTitleEntity) {
        helper.getView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tvStemTitle).visibility = View.GONE
        helper.setText(R.id.tvTitle, bean.title)
    }

    /**
     * Choice rows are graded automatically. The option view is disabled so it only displays the
     * answer and cannot be edited.
     */
    private fun handleChoice(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        helper.setText(R.id.tvTitle, getTitleStr(context, answerBean))

        handleAnswerObjective(helper, answerBean)

        helper.getView<ChooseQuestionLayout>(R.id.cqlChoose).isEnabled = false

        val view = helper.getView<ImageView>(R.id.ivResult)
        val optionList = answerBean.bean.objectiveAnswerTextList()
        // Without an answer text list the row keeps whatever reviewResult and image it already
        // had.
        if (optionList.isNullOrEmpty()) {
            logger.error("没有答案")
            return
        }
        val answerList = answerBean.option.toList()
        //点评结果
        val markResult = getMarkResult(answerList, optionList)
        // The when covers all three results, and each branch stores the result and sets the
        // matching drawable.
        when (markResult) {
            MarkResultType.INCORRECT -> {
                answerBean.reviewResult = markResult
                view.setImageResource(getWrongDrawable())
            }

            MarkResultType.ALL_CORRECT -> {
                answerBean.reviewResult = markResult
                view.setImageResource(getRightDrawable())
            }

            MarkResultType.PARTIALLY_CORRECT -> {
                answerBean.reviewResult = markResult
                view.setImageResource(getHalfRightDrawable())
            }
        }
    }

    /**
     * 判断点评结果
     */
    private fun getMarkResult(answerList: List<String>, optionList: List<String>): MarkResultType {
        // Grades the option list against the objective answer text list. Take objective [A,C]:
        // [C,A] gives ALL_CORRECT, [A] gives PARTIALLY_CORRECT, and [A,B] gives INCORRECT because
        // B is not in the list. [A,A] has the right size but lacks C, and since it contains
        // nothing outside the list it gives PARTIALLY_CORRECT.
        if (answerList.isEmpty() || optionList.isEmpty()) {
            return MarkResultType.INCORRECT
        }
        return if (answerList.size == optionList.size && answerList.containsAll(optionList)) {
            MarkResultType.ALL_CORRECT
        } else if (answerList.any { !optionList.contains(it) }) {
            MarkResultType.INCORRECT
        } else {
            MarkResultType.PARTIALLY_CORRECT
        }
    }
}
