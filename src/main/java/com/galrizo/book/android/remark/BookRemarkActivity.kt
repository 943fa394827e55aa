/*
 * Hosts the remark screen. It builds its delegate over the activity's content view and has
 * ScrollStateHandler report scroll starts and stops on both delegate lists to their adapters. It
 * restores a saved right-list scroll position, forwards activity results to the picture-select
 * listener, and shows view-model messages as toasts.
 */
package com.galrizo.book.android.remark

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.remark.component.BookRemarkDelegate
import com.galrizo.book.android.utils.PictureSelectCache
import com.galrizo.book.android.utils.PictureSelectUtil
import com.galrizo.book.lib.remark.BaseBookRemarkActivity
import com.galrizo.book.lib.remark.BaseBookRemarkRemarkDelegate
import com.galrizo.book.lib.remark.BaseBookRemarkReviewActivity

class BookRemarkActivity : BaseBookRemarkActivity() {

    override fun buildDelegate(): BaseBookRemarkRemarkDelegate {
        SignaturePad.resetPenStatus()
        return BookRemarkDelegate.generate(this) {
            contentView = this@BookRemarkActivity.findViewById<View>(android.R.id.content)
            build()
        }
    }

    /**
     * Starts BookRemarkReviewActivity with the answer source type; the training id it sends is
     * read from the view model.
     */
    override fun startToRemarkReview(trainingId: String) {
        BaseBookRemarkReviewActivity.startActivity(
            this,
            mViewModel.trainingId,
            BaseBookRemarkReviewActivity.SOURCE_TYPE_ANSWER,
            BookRemarkReviewActivity::class.java
        )
    }

    override fun initActivity() {
        acDelegate?.getLeftList()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Each listener holds its own flag, so the left and right lists track separately
            // whether a scroll start was already reported.
            var isStartRunning: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                acDelegate?.getLeftAdapter()?.recyclerViewState = newState
                // The handler returns the new flag: true after a start notice, false once the list
                // is idle.
                isStartRunning = ScrollStateHandler(recyclerView, newState, isStartRunning, acDelegate?.getLeftAdapter())
            }
        })

        acDelegate?.getRightList()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            var isStartRunning: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                acDelegate?.getRightAdapter()?.recyclerViewState = newState
                isStartRunning = ScrollStateHandler(recyclerView, newState, isStartRunning, acDelegate?.getRightAdapter())
            }
        })

        // Copied into a local so that the null check below still holds when the runnable is built.
        val delegate = acDelegate
        if (delegate != null) {
            val instance: PictureSelectCache? = PictureSelectCache.getInstance()
            val position: Int = instance?.scrollPosition ?: 0
            // -2 and 0 mean there is no scroll position to restore
            if (position != -2 && position != 0) {
                // Only the right list is scrolled to the restored position.
                runOnUiThread(ScrollToPositionRunnable(delegate, position))
            }
            // Cleared after it is read, so the same position is not restored again on a later
            // setup.
            PictureSelectCache.getInstance()?.scrollPosition = 0
        }

        mViewModel.message2LiveData.observe(this, Observer {
            // The pair's second value is the text and its first goes along with it; a null pair
            // shows an empty message.
            baseView.showToast(it?.second.orEmpty(), it?.first)
        })
    }

    override fun closeAnswer(l: BaseBookRemarkActivity.OnCloseAnswerListener?) {
        l?.onClosed()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PictureSelectUtil.instance.getOnPictureSelectResultListener()?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }
}
