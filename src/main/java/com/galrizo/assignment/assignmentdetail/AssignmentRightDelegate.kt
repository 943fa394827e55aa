/*
 * Binds one assignment question to a reused list row held in a BaseViewHolder, covering the title,
 * score badge, stem image, objective choices, explain and solution buttons, and the favorite icon.
 * Every method is a default method, so an implementing class only needs to call them. The answer
 * and review paths both start with handleComprehensiveSub, then fill their own views. The favorite
 * icon's isSelected and item.isAddFavorites are kept in step: a tap flips both at once, and
 * addFavorites or removeFavorites sets them again from the network result.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.net.CommentRequestNetSourceImpl
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.loadSVGOrJPNG
import com.galrizo.assignment.view.ChooseQuestionLayout
import com.galrizo.assignment.view.ScoreTextView
import com.galrizo.base.utils.AntiShakeUtils

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger

/**
 * Rows are recycled, so each method sets every view it touches in all branches and leaves no state
 * from an earlier item.
 */
interface AssignmentRightDelegate {
    fun handleFavorites(
        context: Context,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        hideAction: Boolean,
        logger: Logger?
    ) {
        val favorites = helper.getView<ImageView>(R.id.ivFavorites)
        // Sub-questions and hidden-action mode get no favorite icon.
        if (hideAction || item.isSub) {
            favorites.visibility = View.GONE
        } else {
            favorites.visibility = View.VISIBLE
            favorites.isSelected = item.isAddFavorites
            // The handler flips the flag and icon before any request is made. If the request
            // fails, the add or remove call restores the previous state.
            favorites.clickWithTrigger(600L) {
                //更新收藏状态
                item.isAddFavorites = favorites.isSelected.not()
                //更新UI
                favorites.isSelected = item.isAddFavorites
                // isSelected was just copied from the new flag, so this branch follows the state
                // the user asked for.
                if (favorites.isSelected) {
                    addFavorites(favorites, item, logger)
                } else {
                    removeFavorites(favorites, item, logger)
                }

            }
        }
    }

    /**
     * getViewOrNull lets layouts that lack these views share this call.
     */
    fun initBaseTitle(helper: BaseViewHolder) {
        helper.getViewOrNull<ScoreTextView>(R.id.stvScore)?.visibility = View.GONE
        helper.getViewOrNull<TextView>(R.id.btnExplain)?.visibility = View.GONE
    }

    /**
     * title
     */
    fun getTitleStr(context: Context, item: AssignmentAnswerBeanWrapper): CharSequence {
        // A null score becomes an empty string, so the title still shows the "分" suffix with no
        // number.
        val score = item.bean.score?.let { CommonUtil.convertScore(it) } ?: ""
        // Sub-questions use full-width parentheses, as in "（2）<type name> ". Top-level questions
        // use a dot, so questionIndex 3 gives "3.<type name>".
        return if (item.isSub) {
            BaseUiUtil.convertData2Html(
                context.getString(
                    R.string.title_grade,
                    "（${item.questionIndex}）${QuestionType.getType(item.bean.questionType).getName()} ",
                    "$score 分"
                )
            )
        } else {
            BaseUiUtil.convertData2Html(
                context.getString(
                    R.string.title_grade,
                    "${item.questionIndex}.${QuestionType.getType(item.bean.questionType).getName()}",
                    " $score 分"
                )
            )
        }
    }

    /**
     * 复习选择题
     */
    fun handleReviewObjective(
        isStemDTO: Boolean,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        handleComprehensiveSub(isStemDTO, helper, item, rvW)
        //客观题答案
        helper.setText(
            R.id.tvMyAnswer, "【我的作答】：" + if (TextUtils.isEmpty(item.answer)) {
                "未作答"
            } else {
                item.answer
            }
        )

        // The correct answer text comes straight from the bean, with no empty check.
        helper.setText(R.id.tvRightAnswer, "【正确答案】：" + item.bean.objectiveAnswerText)
        setScore(helper, item)
    }

    /**
     * Shows a colored score only when the first review entry has a mark result of all correct,
     * incorrect or partially correct. Any other state hides the score.
     */
    fun setScore(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        val scoreTextView = helper.getView<ScoreTextView>(R.id.stvScore)
        // This guard runs before any reviewBean[0] access and makes the markResult!! below hold.
        if (scoreIsNull(item)) {
            scoreTextView.showScore(false)
            scoreTextView.setScoredMode(ScoreTextView.ScoreMode.NONE)
        } else {
            // Only the first review entry counts. All three graded branches also need that entry's
            // score to be non-null.
            when (AssignmentMarkResultEnum.getByCode(item.reviewBean[0].markResult!!)) {
                AssignmentMarkResultEnum.ALL_CORRECT -> {
                    //做对了（全对）
                    scoreTextView.setScore(item.reviewBean[0].score!!)
                    scoreTextView.showScore(true)
                    scoreTextView.setScoredMode(ScoreTextView.ScoreMode.RIGHT)
                }
                AssignmentMarkResultEnum.INCORRECT -> {
                    //做错了
                    scoreTextView.setScore(item.reviewBean[0].score!!)
                    scoreTextView.showScore(true)
                    scoreTextView.setScoredMode(ScoreTextView.ScoreMode.WRONG)
                }
                AssignmentMarkResultEnum.PARTIALLY_CORRECT -> {
                    // 半对（半错 部分错）
                    scoreTextView.setScore(item.reviewBean[0].score!!)
                    scoreTextView.showScore(true)
                    scoreTextView.setScoredMode(ScoreTextView.ScoreMode.HALF_RIGHT)
                }
                else -> {
                    //未评分或者无信息
                    scoreTextView.showScore(false)
                    scoreTextView.setScoredMode(ScoreTextView.ScoreMode.NONE)
                }
            }
        }
    }

    /**
     * True when there are no review entries or the first one has no mark result. setScore relies
     * on it to avoid index and null errors.
     */
    fun scoreIsNull(item: AssignmentAnswerBeanWrapper): Boolean {
        return item.reviewBean.isEmpty() || item.reviewBean[0].markResult == null
    }

    /**
     * 做题答案
     */
    fun handleAnswerObjective(
        isStemDTO: Boolean,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        // Also wires the choice callback and options. Single choice and judgement questions use
        // SINGLE mode, and every other type uses MULTIPLE.
        handleComprehensiveSub(isStemDTO, helper, item, rvW)
        //选择类型
        val chooseQuestionLayout = helper.getView<ChooseQuestionLayout>(R.id.cqlChoose)
        //回调
        chooseQuestionLayout.callBack = (object : ChooseQuestionLayout.CallBack {
            override fun call(option: HashSet<String>?) {
                //上报作答埋点
                objectAnswerPoint(item, option)
            }

        })
        //内容
        if (item.bean.objectiveOptionList == null || item.bean.objectiveOptionList!!.isEmpty()) {
            // With no options, the old option views are removed so a recycled row shows none.
            chooseQuestionLayout.removeAllViews()
            chooseQuestionLayout.invalidate()
        } else {
            item.bean.objectiveOptionList?.let {
                //选项内容及已选答案
                chooseQuestionLayout.setContent(it, item.option)
                // Restores the options already chosen in item.option, after setContent has rebuilt
                // the list.
                chooseQuestionLayout.resumeSelect()
            }
        }
        //判断单选还是多选
        if (item.itemType == QuestionType.SINGLE_CHOICE.code || item.itemType == QuestionType.JUDGEMENT.code) {
            //单选
            chooseQuestionLayout.setMode(ChooseQuestionLayout.Mode.SINGLE)
        } else {
            //多选
            chooseQuestionLayout.setMode(ChooseQuestionLayout.Mode.MULTIPLE)
        }
    }

    fun handleComprehensiveSub(
        isStemDTO: Boolean,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        // Rows whose layout has no ivStem are skipped.
        helper.getViewOrNull<ImageView>(R.id.ivStem)?.let { ivStem ->
            //子题显示题干图片
            if (item.isSub && !isStemDTO) {
                // The stem image appears only for a sub-question when isStemDTO is false and the
                // image URL is non-empty.
                if (item.stemImageItem != null && item.stemImageItem?.url?.isNotEmpty() == true) {
                    ivStem.visibility = View.VISIBLE
                    val context = helper.itemView.context
                    // The image fills the row width minus the left margin on both sides. For
                    // example, rvW 1000 with a 40px margin gives 920. StemUtil scales the height
                    // to that width, and the same width is passed when building the image URL.
                    val w =
                        rvW - (context.resources.getDimension(R.dimen.assignment_detail_left_margin) * 2).toInt()
                    val lp = ivStem.layoutParams
                    lp.width = w
                    lp.height = StemUtil.getImageH(item.stemImageItem, w)
                    loadSVGOrJPNG(context, ivStem, CommonUtil.getImgRealUrl(item.stemImageItem?.url!!, w))
                } else {
                    ivStem.visibility = View.GONE
                    // The drawable is cleared so a recycled row does not keep the previous
                    // question's stem.
                    ivStem.setImageDrawable(null)
                }
            } else {
                ivStem.visibility = View.GONE
                ivStem.setImageDrawable(null)
            }
        }
    }

    /**
     * 判断是否显示查看答案
     */
    fun hasSolution(questionType: QuestionType, item: AssignmentAnswerBeanWrapper): Boolean {
        // A non-comprehensive question needs its own answer image URL. A comprehensive one
        // qualifies if any sub-question has an answer image URL, and is false when it has none.
        if (!questionType.isComprehensive) {
            //非综合题
            if (item.bean.answerImageEntity == null
                || item.bean.answerImageEntity?.imageItem == null
                || TextUtils.isEmpty(item.bean.answerImageEntity?.imageItem?.url)
            ) {
                return false
            }
        } else {
            //综合题，任何子题有答案就显示
            for (mutableEntry in item.bean.subQuestionsEntity.entries) {
                if (mutableEntry.value.answerImageEntity != null
                    && mutableEntry.value.answerImageEntity?.imageItem != null
                    && TextUtils.isEmpty(mutableEntry.value.answerImageEntity?.imageItem?.url).not()
                ) {
                    return true
                }
            }
            return false
        }

        return true
    }

    fun setSolutionBtnListener(explainBt: TextView?, solutionBt: TextView, helper: BaseViewHolder) {
        // The listener is created once per button and cached in its tag, then reused when the row
        // is rebound. adapterPosition is read at click time, so the event carries the row's
        // current position.
        explainBt?.tag = explainBt?.tag ?: (View.OnClickListener {
            // Taps that AntiShakeUtils rejects as invalid are ignored.
            if (!AntiShakeUtils.isInvalidClick(it)) {
                // The first argument is false for the explain button and true for the solution
                // button.
                EventBus.getDefault().post(ExplainOrSolutionEvent(false, helper.adapterPosition))
            }
        }).apply {
            explainBt?.tag = this
        }
        explainBt?.setOnClickListener(explainBt.tag as View.OnClickListener)

        solutionBt.tag = solutionBt.tag ?: (View.OnClickListener {
            if (!AntiShakeUtils.isInvalidClick(it)) {
                EventBus.getDefault().post(ExplainOrSolutionEvent(true, helper.adapterPosition))
            }
        }).apply {
            solutionBt.tag = this
        }
        solutionBt.setOnClickListener(solutionBt.tag as View.OnClickListener)
    }

    private fun objectAnswerPoint(item: AssignmentAnswerBeanWrapper, options: HashSet<String>?) {
        // A null selection is not reported. Otherwise the option set is turned into an answer
        // string for the question type.
        if (options == null) return
        val answer = AssignmentAnswerBeanWrapper.getOptionAnswer(
            QuestionType.getType(item.bean.questionType),
            options
        )
        // questionId and stemId are asserted non-null, so a bean missing either throws here.
        val when2json = mutableMapOf<String, String>().apply {
            put("questionId", item.bean.questionId!!)
            put("stemId", item.bean.stemId!!)
            put("selectionResult", answer)
        }
        // Records an "objective_answer" event with the current time in milliseconds and the bean's
        // receivedId.
        DataBuriedPointRepository.getInstance().collect(
            "objective_answer",
            System.currentTimeMillis(),
            item.bean.receivedId,
            when2json
        )
    }

    /**
     * 收藏题目
     */
    fun addFavorites(iv: ImageView, item: AssignmentAnswerBeanWrapper, logger: Logger? = null):Disposable {
        // Every favorite added here is marked as typical and keyed by question id, type and
        // subject.
        val favoritesQuestionBean = FavoritesQuestionBean()
        favoritesQuestionBean.isTypical = true
        favoritesQuestionBean.questionId = item.bean.questionId
        favoritesQuestionBean.questionType = item.bean.questionType
        favoritesQuestionBean.subjectCode = item.bean.subject

        // The request runs on a new thread and its results arrive on the UI thread. Success
        // selects the icon, and an error clears both the flag and the icon. handleFavorites does
        // not keep the returned Disposable.
        return CommentRequestNetSourceImpl.instance
            .addFavorites(item.getReceivedId(), arrayListOf(favoritesQuestionBean))
            .subscribeOn(SchedulerProvider.getInstance().newThread())
            .observeOn(SchedulerProvider.getInstance().ui())
            .subscribeBy(
                onError = {
                    logger?.error("requestComment:\n " + LoggerConfig.getStackTraceString(it))
                    item.isAddFavorites = false
                    iv.isSelected = false
                    AssignmentToast.fail("典型题收藏失败", 48)
                },
                onNext = {
                    item.isAddFavorites = true
                    iv.isSelected = true
                    AssignmentToast.success("成功收藏典型题至学本", 48)
                }
            )
    }

    /**
     * 取消收藏题目
     */
    fun removeFavorites(iv: ImageView, item: AssignmentAnswerBeanWrapper, logger: Logger? = null) {
        // Removal is keyed only by questionId. On error, the flag and icon go back to selected
        // because the item stays favorited.
        CommentRequestNetSourceImpl.instance
            .removeFavorites(arrayListOf(item.bean.questionId!!))
            .subscribeOn(SchedulerProvider.getInstance().newThread())
            .observeOn(SchedulerProvider.getInstance().ui())
            .subscribeBy(
                onError = {
                    item.isAddFavorites = true
                    iv.isSelected = true
                    logger?.error("requestComment:\n " + LoggerConfig.getStackTraceString(it))
                    AssignmentToast.fail(
                        "移除典型题失败",
                        48
                    )
                },
                onNext = {
                    item.isAddFavorites = false
                    iv.isSelected = false
                    AssignmentToast.success(
                        "已从学本中移除典型题",
                        48
                    )
                }
            )
    }
}
