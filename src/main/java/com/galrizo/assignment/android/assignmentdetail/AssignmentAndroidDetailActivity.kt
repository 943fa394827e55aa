/*
 * Whiteboard assignment answer screen. It builds its activity delegate from the loaded question,
 * answer, material and draft data, and clears the pen state before doing so. On init, it attaches
 * a scroll listener to both the left and right lists. Each listener stores the scroll state on its
 * adapter and sends one SCROLL_START payload per scroll run and one SCROLL_STOP payload when the
 * list goes idle, both to the visible rows. After a return from picture selection, the right list
 * is scrolled back using the position kept in PictureSelectCache; that cache is released on
 * finish. The screen also handles the timer text, opening reviews, forwarding activity results and
 * the withdraw dialog.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.assignment.android.reviews.AssignmentReviewsActivity
import com.galrizo.assignment.android.utils.PictureSelectCache
import com.galrizo.assignment.android.utils.PictureSelectUtil
import com.galrizo.assignment.android.utils.WithdrawDialogUtil
import com.galrizo.assignment.assignmentdetail.AbsAssignmentDetailActivity
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.assignmentdetail.IActivityDelegate
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.enum_.ReviewsTypeEnum
import com.galrizo.assignment.listener.OnConfirmListener
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.base.utils.TimeUtils

/**
 * 白板作业答题界面
 */
class AssignmentAndroidDetailActivity : AbsAssignmentDetailActivity() {

    override fun buildDelegate(receivedId: String, data: AssignmentDetailsData): IActivityDelegate {
        // Resets the shared pen state before any pad of this screen is built, so the new pads do
        // not inherit the pen state from an earlier screen.
        SignaturePad.resetPenStatus()
        return AssignmentAndroidDelegate.generate(this, getBaseView()) {
            contentView = findViewById<View>(android.R.id.content)
            assignmentBean = this@AssignmentAndroidDetailActivity.assignmentBean
            this.receivedId = receivedId
            this.leftData = data.questionData
            this.rightData = data.answerData

            this.leftMFDatas = data.materialData
            this.rightMFDatas = data.materialAnswerData
            this.draftMapData = data.draftPaperDataMap
            build()
        }
    }


    override fun initActivity() {

        // acDelegate may be null; in that case no listener is attached and the position restore
        // below is skipped.
        acDelegate?.leftList?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Stays true between the first non-idle state and the next idle one. For example,
            // DRAGGING then SETTLING sends only one SCROLL_START.
            var isStartRunning = false

            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                // This cast assumes the list uses a LinearLayoutManager. The range starts at the
                // first visible position and spans as many items as there are attached children,
                // so only on-screen rows get the payload.
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                acDelegate?.leftAdapter?.notifyItemRangeChanged(
                    firstVisibleItemPosition,
                    recyclerView.childCount, flag
                )
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The state is stored before notifying, so the payload binds read the new value.
                acDelegate?.leftAdapter?.recyclerViewState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(
                        recyclerView,
                        BaseAssignmentRightAdapter.Companion.SCROLL_STOP
                    )
                } else {
                    if (!isStartRunning) {
                        notifyFlag(
                            recyclerView,
                            BaseAssignmentRightAdapter.Companion.SCROLL_START
                        )
                    }
                    isStartRunning = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


            }
        })


        // Mirrors the left-list listener, with its own flag and the right adapter.
        acDelegate?.rightList?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            var isStartRunning = false

            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                acDelegate?.rightAdapter?.notifyItemRangeChanged(
                    firstVisibleItemPosition,
                    recyclerView.childCount, flag
                )
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                acDelegate?.rightAdapter?.recyclerViewState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(
                        recyclerView,
                        BaseAssignmentRightAdapter.Companion.SCROLL_STOP
                    )
                } else {
                    if (!isStartRunning) {
                        notifyFlag(
                            recyclerView,
                            BaseAssignmentRightAdapter.Companion.SCROLL_START
                        )
                    }
                    isStartRunning = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


            }
        })

        //如果是选择照片返回，那么列表继续滑到选择的位置
        acDelegate?.let {
            // A value of 0 means there is nothing to restore. A value of -2 means scroll to the
            // question count plus the media count; for example, 3 questions and 2 media scroll to
            // 5. Any other value is used as the target position.
            val scrollPosition = PictureSelectCache.getInstance()?.scrollPosition ?: 0
            if (scrollPosition == -2) {
                val questionSize = it.questionBean?.size ?: 0
                val allImageSize = it.materialsFeedback?.mediaList?.size ?: 0
                val count = questionSize + allImageSize
                // With a count of 1 or less, no scroll is made.
                if (count > 1) {
                    runOnUiThread(ScrollRightListToCount(it, count))
                }
            } else if (scrollPosition != 0) {
                runOnUiThread(ScrollRightListToPosition(it, scrollPosition))
            }
            //用完就清空
            PictureSelectCache.getInstance()?.scrollPosition = 0
        }

    }

    override fun setTvTime(seconds: Long) {
        // The base text is set first. Once data has loaded, the text is rewritten as a formatted
        // seconds value when the time reaches zero or when the timer is not visible.
        super.setTvTime(seconds)
        if (isLoadDated) {
            if (seconds == 0L || !isVisibleTime()) {
                // seconds is narrowed to Int before formatting.
                countTimeText.text = TimeUtils.timeFormatSecond(seconds.toInt())
            }
        }
    }


    override fun goAssignmentReviews(type: Int?, questionBean: AssignmentQuestionBean?, isSelfCreate: Boolean) {
        val intent = Intent(this, AssignmentReviewsActivity::class.java)
        // The publish and receive ids go through toLong() and are passed as strings; a question
        // that is not known sends an empty id.
        intent.putExtra("classify", assignmentBean.classify.code)
        intent.putExtra("publish_id", assignmentBean.publishId.toLong().toString())
        intent.putExtra("publish_id", assignmentBean.publishId.toLong().toString())
        intent.putExtra("question_id", questionBean?.questionId ?: "")
        intent.putExtra("receive_id", assignmentBean.receivedId.toLong().toString())
        intent.putExtra("question_name", assignmentBean.name)
        // reviews_type is chosen in order: learning material when the code matches; otherwise
        // SELF_CREATED_SCANTRON for self-created items; otherwise WHITE_BOARD_ASSIGNMENT.
        if (type == ReviewsTypeEnum.LEARNING_MATERIAL.reviewsCode) {
            intent.putExtra("reviews_type", ReviewsTypeEnum.LEARNING_MATERIAL)

        } else {
            //白板作业的自创学习资料题目回显需要处理
            if (isSelfCreate)
                intent.putExtra("reviews_type", ReviewsTypeEnum.SELF_CREATED_SCANTRON)
            else
                intent.putExtra("reviews_type", ReviewsTypeEnum.WHITE_BOARD_ASSIGNMENT)
        }

        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to whatever listener the picture-select helper currently holds; when it
        // holds none, nothing is forwarded.
        PictureSelectUtil.instance.getOnPictureSelectResultListener()?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    /**
     * The picture-selection cache is released as the screen closes, so a later screen does not
     * reuse a stale scroll position.
     */
    override fun finish() {
        super.finish()
        //在finish中释放一下
        PictureSelectCache.release()
    }

    override fun showWithdrawDialog() {
        super.showWithdrawDialog()
        // On confirm, the screen returns ASSIGNMENT_WITHDRAW together with its launching intent
        // and then closes.
        WithdrawDialogUtil.showWithdraw(supportFragmentManager, assignmentBean, object : OnConfirmListener {
            override fun onConfirm() {
                setResult(ASSIGNMENT_WITHDRAW, intent)
                finish()
            }
        })
    }
}
