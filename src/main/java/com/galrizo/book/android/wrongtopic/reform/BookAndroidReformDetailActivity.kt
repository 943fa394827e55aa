/*
 * Builds the reform screen from a pair of lists: questions go to the left list and answers to the
 * right list, through a delegate. After setup, initActivity watches the submit event and either
 * opens the student review screen or goes back to the book details. It also attaches a scroll
 * listener to each list that tells its adapter when scrolling starts and stops. Finally it scrolls
 * the right list to a position stored in PictureSelectCache, then clears that position. Activity
 * results are passed on to the picture-select listener.
 */
package com.galrizo.book.android.wrongtopic.reform

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.utils.PictureSelectCache
import com.galrizo.book.android.utils.PictureSelectUtil
import com.galrizo.book.android.wrongtopic.reform.component.BookAndroidDelegate
import com.galrizo.book.android.wrongtopic.review.StudentReviewActivity
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.wrongreform.AbsBookReformActivity
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.IActivityDelegate

class BookAndroidReformDetailActivity : AbsBookReformActivity() {

    /**
     * Pen status is reset before the delegate is built.
     */
    override fun buildDelegate(data: Pair<ArrayList<BookQuestionBeadWrapper>, ArrayList<BookAnswerBeanWrapper>>): IActivityDelegate {
        SignaturePad.resetPenStatus()
        // leftData (questions) and rightData (answers) are assigned inside the block before
        // build() is called there.
        return BookAndroidDelegate.generate(this) {
            contentView = this@BookAndroidReformDetailActivity.findViewById(android.R.id.content)
            leftData = data.first
            rightData = data.second
            build()
        }
    }

    override fun initActivity() {
        // Only a true value combined with needTurnReview() opens the review screen, passing the
        // current answer and question data; false or null just goes back. wrongQuestionBean!!
        // throws if it is null when review is needed.
        mViewModel.submitEvent.observe(
            this,
            Observer<Boolean?> {
                if (it == true && mViewModel.needTurnReview()) {
                    StudentReviewActivity.turnStudentReviewActivity(
                        qsType,
                        this,
                        wrongQuestionBean!!,
                        mViewModel.answerData,
                        mViewModel.questionData
                    )
                    mViewModel.backBookDetails()
                } else {
                    mViewModel.backBookDetails()
                }
            })
        // Each listener keeps its own isStartRunning flag, so SCROLL_START is sent once per
        // gesture. DRAGGING and SETTLING both count as running, and only IDLE resets the flag. For
        // example, DRAGGING → SETTLING → IDLE sends START once and STOP once.
        acDelegate?.leftList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isStartRunning = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The state is stored on the adapter before the notify, so binds triggered by the
                // payload can read the new state.
                acDelegate?.leftAdapter?.recyclerViewState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(recyclerView, BaseBookRightAdapter.SCROLL_STOP)
                } else {
                    if (!isStartRunning) {
                        notifyFlag(recyclerView, BaseBookRightAdapter.SCROLL_START)
                    }
                    isStartRunning = true
                }
            }

            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                // This cast requires a LinearLayoutManager; any other layout manager throws
                // ClassCastException.
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The range starts at the first visible position and spans childCount attached
                // views. With first visible 4 and 3 children, items 4 to 6 are rebound with the
                // flag as payload, so the adapter's payload path runs instead of a full bind.
                acDelegate?.leftAdapter?.notifyItemRangeChanged(
                    firstVisibleItemPosition,
                    recyclerView.childCount,
                    flag
                )
            }
        })

        // Same logic as the left listener, applied to the answer list and its right adapter.
        acDelegate?.rightList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isStartRunning = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                acDelegate?.rightAdapter?.recyclerViewState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(recyclerView, BaseBookRightAdapter.SCROLL_STOP)
                } else {
                    if (!isStartRunning) {
                        notifyFlag(recyclerView, BaseBookRightAdapter.SCROLL_START)
                    }
                    isStartRunning = true
                }
            }

            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                acDelegate?.rightAdapter?.notifyItemRangeChanged(
                    firstVisibleItemPosition,
                    recyclerView.childCount,
                    flag
                )
            }
        })

        acDelegate?.let {
            // A null cache instance counts as position 0, which means no scroll.
            val scrollPos = PictureSelectCache.getInstance()?.scrollPosition ?: 0
            // -2 asks to scroll to the end of the list
            if (scrollPos == -2) {
                // The question count is used as the target index; with size 5 the list scrolls
                // toward position 5, and a size of 0 or 1 does not scroll.
                val size = it.questionBean?.size ?: 0
                if (size > 1) {
                    runOnUiThread {
                        it.rightList.smoothScrollToPosition(size)
                    }
                }
            } else if (scrollPos != 0) {
                runOnUiThread {
                    it.rightList.smoothScrollToPosition(scrollPos)
                }
            }
            // Cleared after reading so the stored position is used once, and a later initActivity
            // does not scroll again unless a new value is stored.
            PictureSelectCache.getInstance()?.scrollPosition = 0
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no listener is registered, the result is only seen by the superclass.
        PictureSelectUtil.instance.getOnPictureSelectResultListener()?.onActivityResult(requestCode, resultCode, data)
    }
}
