/*
 * StuReviewMdDelegate builds the two views of a student's review of study materials: a materials
 * list from preData, and a feedback column that stacks a MaterialsFeedbackAView above a review
 * button. preData and feedbackData are lateinit, so they must be assigned before generateMdView or
 * generateFeedbackView runs. baseView only has to be set before the user taps the audio button.
 * Building the feedback view moves any pending media out of PictureSelectCache and into
 * feedbackData.feedbackEntity.mediaList. It then clears those caches, so a second build does not
 * add the same media again.
 */
package com.galrizo.assignment.android.stureviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.utils.MaterialsUtils
import com.galrizo.assignment.android.utils.PictureSelectCache
import com.galrizo.assignment.android.view.materials.MaterialsFeedbackAView
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity
import com.galrizo.assignment.record.AudioRecordDialog
import com.galrizo.assignment.stureview.AbsStuReviewMDDelegate
import com.galrizo.assignment.stureview.StuReviewFeedbackWrapper
import com.galrizo.assignment.utils.showAudioRecordDialog
import com.galrizo.assignment.utils.toPx
import com.galrizo.base.module.IBaseView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.assignment.assignmentdetail.ExplainOrSolutionEvent
import org.greenrobot.eventbus.EventBus

class StuReviewMdDelegate(
    val context: Context,
    val reviewBean: MarkAssignmentDTO
) : AbsStuReviewMDDelegate() {
    /**
     * This value is read once, when generateFeedbackView passes it to generateReviewBtn.
     */
    var isReviewed = false
    /**
     * This value is handed to setRootWidth on the feedback view and defaults to 1 until the caller
     * sets a real width.
     */
    var rvWidth = 1
    var rvHeight = 1
    /**
     * This field is only read inside the audio click listener, so it is first needed when the user
     * taps the audio button.
     */
    lateinit var baseView: IBaseView
    private var audioRecordDialog: AudioRecordDialog? = null
    /**
     * These are the materials listed by generateMdView, and they must be set before that call.
     */
    lateinit var preData: List<StudyMaterialBean>
    /**
     * This holds the feedback state read by generateFeedbackView, and its feedbackEntity is
     * changed in place there.
     */
    lateinit var feedbackData: StuReviewFeedbackWrapper


    @SuppressLint("SetTextI18n")
    override fun generateMdView(): View {
        // The numeric resourceId becomes the string id for the materials list, and the section
        // title depends on classify. EXAM and PREVIEW each get their own title, and every other
        // value gets the general one.
        return MaterialsUtils.buildMaterialsView(context, reviewBean.resourceId.toString(), preData, when (reviewBean.classify) {
            AssignmentClassify.EXAM -> "测验材料"
            AssignmentClassify.PREVIEW -> "预习材料"
            else -> "学习材料"
        }, isStuReviewParam = true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun generateFeedbackView(): View {
        // The layout is vertical, so the add order at the end puts the feedback view above the
        // review button.
        val contentLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
        // 材料反馈视图
        val mfRightView  =
            MaterialsFeedbackAView(context).apply {
                title = when (reviewBean.classify) {
                    AssignmentClassify.PREVIEW -> "预习材料反馈"
                    else -> "学习材料反馈"
                }
                setMarginValue(16f)
                val feedbackEntity = feedbackData.feedbackEntity
                // The explain button is shown only when the entity asks for it. Its clicks are
                // throttled per view and post an ExplainOrSolutionEvent to the default EventBus.
                if (feedbackEntity.showExplain) {
                    showExplainBtn(true)
                    setExplainOnClick(View.OnClickListener {
                        if (AntiShakeUtils.isInvalidClick(this)) return@OnClickListener
                        EventBus.getDefault().post(
                            ExplainOrSolutionEvent(
                                false,
                                -1,
                                2
                            )
                        )
                    })
                }

                // If getInstance returns null, the media list is left as it was.
                PictureSelectCache.getInstance()?.let { pictureSelectCache->
                    if (pictureSelectCache.haveMaterialsMediaList()) {
                        // A cached media list replaces the whole current list rather than adding
                        // to it. It is then cleared so the next build does not repeat it.
                        feedbackEntity.mediaList.clear()
                        feedbackEntity.mediaList.addAll(
                            pictureSelectCache.materialsMediaList
                        )
                        pictureSelectCache.clearMaterialsMediaList()
                    }

                    // A single cached image path is appended after any list copy, so when both
                    // caches hold data the image ends up last.
                    if (pictureSelectCache.haveMaterialsCache()) {
                        feedbackEntity.mediaList.add(
                            MaterialsFeedbackMediaEntity(
                                getSort(), MediaType.IMAGE, pictureSelectCache.materialsImagePath
                            )
                        )
                        pictureSelectCache.clearMaterialsCache()
                    }
                }

                // The width and the read-only review flags are applied before initData fills the
                // view from feedbackEntity and publishId.
                setRootWidth(this@StuReviewMdDelegate.rvWidth)
                canEdit(false)
                isAnswer(false)
                isReview(true)
                autoCalculationH = false
                initData(feedbackEntity,
                    reviewBean.publishId.toString(),
                    true)
                // The recording dialog gets this view and the same feedbackEntity that initData
                // received.
                setAudioOnClick(View.OnClickListener {
                    if (AntiShakeUtils.isInvalidClick(this)) return@OnClickListener
                    showAudioRecordDialog(
                        this@StuReviewMdDelegate.context,
                        this@StuReviewMdDelegate.baseView,
                        this,
                        reviewBean.publishId.toString(),
                        feedbackEntity,
                        this@StuReviewMdDelegate.audioRecordDialog
                    )
                })
                // This block is deferred with post. It disables the drawing board and sets the
                // padding after the view is queued, and it turns off the title's tool hint in a
                // further post.
                post {
                    boardView?.run {
                        setNoPaper(true)
                        disable()
                    }
                    setPadding(0, 25.toPx(), 0, 12.toPx())
                    titleView?.post {
                        titleView?.run {
                            hintTool()
                        }
                    }
                }
            }

        // 复习按钮
        val reviewBtn = generateReviewBtn(isReviewed, context, feedbackData).apply {
            // This overrides the review button's background with the selector drawable.
            setBackgroundResource(R.drawable.assignment_android_bg_btn_choose_selector)
        }

        contentLayout.addView(mfRightView)
        contentLayout.addView(reviewBtn)

        return contentLayout
    }
}
