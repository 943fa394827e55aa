/*
 * A review-mode list adapter for the questions of an answered assignment. addItem, which runs from
 * init, maps the choice, judgement and comprehensive question codes to one choose layout, and the
 * completion and free-response codes to one complete layout. Subjective and objective items add to
 * the base rendering: they hide the revision text, colour or score the answer, fill the photo
 * wall, and hand the drawing pad to AssignmentPadDelegate or ObjectivePadDelegate with one shared
 * modeListener. Every convert call then lets PadResumeDelegate refresh the pen config and restore
 * drawn paths, using the adapter's recyclerViewState.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignmentdetail.BaseAssignmentReviewAdapter
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.view.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.galrizo.assignment.view.photowall.PhotoWallReviewImpl

class AssignmentAndroidReviewAdapter(datas: List<AssignmentAnswerBeanWrapper>) :
    BaseAssignmentReviewAdapter(datas), PhotoWallReviewImpl {

    /**
     * A single SwitchModeListener is created on first use and shared by the pads of all items.
     */
    private val modeListener by lazy {
        SwitchModeListener(this)
    }

    /**
     * Both overloads use super<PhotoWallReviewImpl> to pick the interface's implementation
     * explicitly, and forward their arguments unchanged.
     */
    override fun photoWallInit(
        photoWall: PhotoWall,
        data: ArrayList<PhotoWallEntity>,
        scale: Float,
        count: Int,
        spacing: Int?
    ) = super<PhotoWallReviewImpl>.photoWallInit(photoWall, data, scale, count, spacing)


    override fun photoWallInit(photoWall: PhotoWall, triple: Triple<Int, Int, ArrayList<PhotoWallEntity>>) =
        super<PhotoWallReviewImpl>.photoWallInit(photoWall, triple)

    /**
     * addItem runs during construction. Each addItemType call is only reached here or through a
     * later call to addItem.
     */
    init {
        addItem()
    }

    override fun addItem() {
        addItemType(QuestionType.SINGLE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.MULTIPLE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.INDEFINITE_CHOICE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.JUDGEMENT.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.COMPREHENSIVE.code, R.layout.item_assignment_review_choose)
        addItemType(QuestionType.COMPLETION.code, R.layout.item_assignment_android_review_complete)
        addItemType(QuestionType.FREE_RESPONSE.code, R.layout.item_assignment_android_review_complete)
    }

    /**
     * The base rendering runs first, and then these three views are hidden. This keeps them hidden
     * no matter what the base method set on them.
     */
    override fun handleComprehensive(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        super.handleComprehensive(helper, item)
        helper.getView<View>(R.id.boardTool).visibility = View.GONE
        helper.getView<View>(R.id.flContainer).visibility = View.GONE
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
    }

    override fun handleSubjective(
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper
    ) {
        super.handleSubjective(helper, item)
        helper.getView<TextView>(R.id.ritRevisal).visibility = View.GONE
        setScore(helper, item)
        val photoWall = helper.getView<PhotoWall>(R.id.photo_wall)
        // The height is read from the item and passed to handlePad, together with the fixed false
        // and true flags shown.
        val androidAnswerHeight = item.getAndroidAnswerHeight()
        // Only the first answer image's data goes to the photo wall.
        photoWallInit(photoWall, item.getAnswerImageFirst())
        AssignmentPadDelegate.handlePad(
            helper,
            item,
            rvW,
            penConfig,
            mode,
            false,
            androidAnswerHeight,
            true,
            modeListener
        )
        // rVState is assigned before resumePath so that the path restore sees the adapter's
        // current recycler state.
        PadResumeDelegate.rVState = recyclerViewState
        PadResumeDelegate.resumePath(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper, payloads: List<Any>) {
        // This payload overload also runs on partial rebinds, so the pen config and paths are
        // refreshed even when the full item is not rebound.
        super.convert(helper, item, payloads)
        val type = QuestionType.getType(item.bean.questionType)
        // The objective flag comes from the question type. It tells both PadResumeDelegate calls
        // which kind of item they are handling.
        val objective = type.isObjective()
        PadResumeDelegate.updatePenConfig(helper, item, penConfig, mode, false, objective)
        PadResumeDelegate.rVState = recyclerViewState
        PadResumeDelegate.resumePath(helper, item, payloads.toMutableList(), false, objective)
    }


    override fun handleObjective(
        isStemDTO: Boolean,
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int
    ) {
        super.handleObjective(isStemDTO, helper, item, rvW)
        //myAnswer
        val tvMyAnswer = helper.getView<TextView>(R.id.tvMyAnswer)
        // Green is used only when the first review entry has a non-null score equal to
        // item.bean.score. For example, with bean.score 5, a first score of 5 gives green, while 3
        // gives orange. A null or empty list, or a null score, also gives orange.
        val scores = item.reviewBean
        if (scores != null && scores.isNotEmpty()) {
            if (scores.first().score != null) {
                val score = scores.first().score!!
                if (score == item.bean.score) {
                    tvMyAnswer.setTextColor(context.resources.getColor(R.color.color_22BA64))
                } else {
                    tvMyAnswer.setTextColor(context.resources.getColor(R.color.color_FA6533))
                }
            } else {
                tvMyAnswer.setTextColor(context.resources.getColor(R.color.color_FA6533))
            }
        } else {
            tvMyAnswer.setTextColor(context.resources.getColor(R.color.color_FA6533))
        }
        // The answer row gets a fixed light grey background after the base rendering.
        helper.getView<RelativeLayout>(R.id.rlAnswer)
            .setBackgroundColor(Color.parseColor("#F9F9F9"))
        // The objective pad gets recyclerViewState directly, along with the shared modeListener.
        ObjectivePadDelegate.handlePad(
            rvW,
            penConfig,
            mode,
            recyclerViewState,
            modeListener,
            helper,
            item
        )
    }
}
