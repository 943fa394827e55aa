/*
 * Shows a single draft popup, half the screen wide, on the left or right below an anchor view, and
 * keeps it from sharing a side with the answer-solution popup. show() builds the popup once, then
 * reuses it. Its switch button flips the side, dismisses the popup and shows it again. On e-ink
 * devices EventBus events turn handwriting off before showing and back on afterwards. release()
 * dismisses the popup and resets the side to right, so the next show() builds a new popup.
 */
package com.galrizo.assignment.assignmentdetail

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.datasource.bean.EinkPadRefreshEvent
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.ScreenInfoUtils
import com.galrizo.assignment.utils.toPx
import com.zennevo.base.notepad.SignaturePath
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

object DraftPopWindowUtil {
    private var pop: DraftPopupWindow? = null
    private var showRight = true
    /**
     * Margin in pixels, 8 on e-ink and 4 otherwise. It is used as the gap around and between
     * popups.
     */
    private val offest = if (MacUtil.isEink()) 8.toPx() else 4.toPx()

    fun setIsRight(isRight: Boolean) {
        showRight = isRight
    }

    fun release() {
        if (pop == null)
            return
        if (pop?.isShowing == true) {
            pop?.dismiss()

        }
        // Resetting the side here makes the next show() dock on the right again.
        showRight = true
        pop = null
    }

    fun addOnDismissListener(dismissListener: PopupWindow.OnDismissListener) {
        pop?.addOnDismissListener(dismissListener)
    }

    fun isRight(): Boolean {
        return showRight
    }

    fun setSwitchBtnEnable(enable: Boolean) {
        pop?.getSwitchBtn()?.run {
            this.isEnabled = enable
        }
    }

    fun isShowing(): Boolean {
        return pop?.isShowing == true
    }

    fun show(
        view: View,
        context: Context,
        pathMap: HashMap<Int, ArrayList<SignaturePath>>,
        draftPadDelegate: IDraftPadDelegte
    ) {
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }
        if (MacUtil.isEink()) {
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        }
        val point = Point()
        ScreenInfoUtils.getDisplay(context).getSize(point)
        // For example, a 1080x1920 display, a margin of 4 and an anchor 100 tall give popW = 540 -
        // 8 = 532 and popH = 1920 - 100 - 8 = 1812.
        val popW = point.x / 2 - offest * 2
        val popH = point.y - view.height - offest * 2

        // The popup is created only once, so its size, pathMap and delegate come from the first
        // call. The switch listener also reshows using the first call's view and context.
        if (pop == null) {
            pop = DraftPopupWindow(
                context,
                pathMap,
                popW,
                popH,
                draftPadDelegate
            )
            // Dismissing first is needed because show() returns early while the popup is still
            // showing.
            pop!!.getSwitchBtn()?.setOnClickListener {
                setIsRight(!showRight)
                pop!!.dismiss()
                show(
                    view,
                    context,
                    pathMap,
                    draftPadDelegate
                )
                sendRefreshPadEvent()
            }
        }
        pop!!.addOnDismissListener(OnDismissListener {
            view.isSelected = false
            // Re-enables the switch that the block below disables while the answer popup sits on
            // the left.
            setSwitchBtnEnable(true)
            if (AnswerSolutionPopupWindowUtil.isShowing()) {
                AnswerSolutionPopupWindowUtil
                    .answerSolutionPopupWindow
                    ?.tvSwitch?.isEnabled = true
            }
        })

        // Both popups want the right side, so the answer popup is closed instead.
        if (
            AnswerSolutionPopupWindowUtil.isShowing() && AnswerSolutionPopupWindowUtil.isRight && isRight()
        ) {
            AnswerSolutionPopupWindowUtil.release()
        }
        // The answer popup occupies the left, so the draft is forced to the right. Both switch
        // buttons are disabled until the answer popup closes.
        if (AnswerSolutionPopupWindowUtil.isShowing() && !AnswerSolutionPopupWindowUtil.isRight) {
            if (!AnswerSolutionPopupWindowUtil.isRight) {
                setIsRight(true)
            }

            setSwitchBtnEnable(false)
            AnswerSolutionPopupWindowUtil
                .answerSolutionPopupWindow?.run {
                    this.tvSwitch?.isEnabled = false
                    this.addOnClickDismissListener(
                        OnDismissListener {
                            setSwitchBtnEnable(true)
                        })
                }
        }
        // If the popup is already on screen, its side is not changed.
        if (pop?.isShowing == true) {
            return
        }
        this.pop?.showAtLocation(
            view, Gravity.NO_GRAVITY,
            if (showRight) {
                // Continuing the example, the right-hand x is 12 + 532 = 544, just past the
                // midpoint of 540.
                offest * 3 + popW
            } else {
                offest
            }, view.height + offest, showRight
        )
        view.isSelected = true
        if (MacUtil.isEink()) {
            // The draft popup is now on screen, so handwriting is re-enabled. Only the left side
            // is enabled when the popup covers the right.
            EventBus.getDefault()
                .post(BusEvent(if (isRight()) BusEvent.TYPE_ONLY_ABLE_LEFT_HANDWRITING else BusEvent.TYPE_ABLE_HANDWRITING))
        }
    }

    private fun sendRefreshPadEvent() {
        if (MacUtil.isEink()) {
            EventBus.getDefault()
                .post(EinkPadRefreshEvent())
        }
    }
}
