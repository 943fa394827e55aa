/*
 * Default interface methods that drive the "request comment" image button for one question item.
 * setIVRequestState picks the button's look and click handling from the item's flags.
 * requestComment sends the request for the item's received id and question id. It runs the call on
 * a new thread and handles the result on the UI thread. On success it clears canRequestComment and
 * calls setIVRequestState again, so the same button redraws as disabled.
 */
package com.galrizo.assignment.assignmentdetail

import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.datasource.net.CommentRequestNetSourceImpl
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.LoggerConfig

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import org.slf4j.Logger

/**
 * RequestCommentImpl
 *  请求讲解
 */
interface RequestCommentImpl {

    /**
     * Sub items, or any item when hideAction is true, get a hidden button. Otherwise the button is
     * visible and shows either an enabled or a disabled look.
     */
    fun setIVRequestState(
        iv: ImageView,
        item: AssignmentAnswerBeanWrapper,
        hideAction: Boolean,
        click: View.OnClickListener? = null
    ) {
        if (item.isSub || hideAction) {
            // The listener is cleared before hiding, so a button reused for a hidden item keeps no
            // handler from an earlier item.
            iv.setOnClickListener(null)
            iv.visibility = View.GONE
        } else {

            // Background, icon and listener are picked together. For example, canRequestComment
            // false gives the disable drawables and a null listener, so taps do nothing.
            val (backResId, imgResId, onClickListener) =
                if (item.canRequestComment) {
                    Triple(R.drawable.assignment_bg_btn_press_selector,
                        R.drawable.assignment_ic_handsup_selector,
                        click)
                } else {
                    Triple(R.drawable.assignment_bg_request_disable,
                        R.drawable.assignment_ic_handsup_disable,
                        null)
                }

            iv.setBackgroundResource(backResId)
            iv.setImageResource(imgResId)
            iv.setOnClickListener(onClickListener)
            iv.visibility = View.VISIBLE
        }
    }

    fun requestComment(
        iv: ImageView,
        item: AssignmentAnswerBeanWrapper,
        logger: Logger? = null
    ): Disposable {

        // The questionId non-null assertion runs while the arguments are built, so a null id
        // throws from this method before any request is made. On success, hideAction false is
        // passed so the button stays shown, now disabled. Disposing the returned Disposable stops
        // both callbacks.
        return CommentRequestNetSourceImpl.instance
            .commentRequest(
                item.getReceivedId(),
                item.bean.questionId!!
            )
            .subscribeOn(
                SchedulerProvider.getInstance().newThread()
            )
            .observeOn(
                SchedulerProvider.getInstance().ui()
            )
            .subscribeBy(
                onError = {
                    logger?.error("requestComment:\n ${LoggerConfig.getStackTraceString(it)}")
                    AssignmentToast.fail(
                        "第${item.questionIndex}题请求讲解失败",
                        Gravity.TOP
                    )
                },
                onNext = {
                    item.canRequestComment = false
                    //1)已请求且未完成讲解--已请求
                    setIVRequestState(iv, item, false)
                    AssignmentToast.success(
                        "第${item.questionIndex}题请求讲解成功",
                        Gravity.TOP
                    )
                }
            )
    }
}
