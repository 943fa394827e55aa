/*
 * Keeps one shared answer/solution popup and shows it beside an anchor view, on the left or the
 * right. Showing the same question again closes it, while another question reuses the popup at its
 * current offset. While a draft popup sits on the left, both switch buttons are disabled and come
 * back when a popup is dismissed. On e-ink devices an event that disables handwriting is posted
 * first.
 */
package com.galrizo.assignment.assignmentdetail

import android.util.Size
import android.view.View
import android.widget.PopupWindow
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.toPx
import org.greenrobot.eventbus.EventBus

object AnswerSolutionPopupWindowUtil {

    /**
     * Pixel margin, doubled on e-ink devices; it is taken twice off the popup's width and height
     * and added to each x offset.
     */
    val offest = if (MacUtil.isEink()) 8.toPx() else 4.toPx()

    var answerSolutionPopupWindow: AnswerSolutionPopupWindow? = null
    var viewXOffSet: Int = 0

    var isRight: Boolean = true

    /**
     * Reflects only whether the reference is null, not the PopupWindow's own showing state.
     */
    fun isDismiss(): Boolean {
        return answerSolutionPopupWindow == null
    }

    fun isShowing(): Boolean {
        return answerSolutionPopupWindow != null
    }

    fun realX(): Int {
        return offest + viewXOffSet
    }

    /**
     * Dismisses before clearing, so the registered listeners still run once; the reference is then
     * dropped so the next show builds a new popup.
     */
    fun release(){
        answerSolutionPopupWindow?.run {
            dismiss()
            onDismissListenerList.clear()
        }
        answerSolutionPopupWindow = null
    }
    fun showExplainOrSolution(
            view: View, questionId: String,
            size: Size,
            answerImgs: List<QuestionContentImage>?,
            solutionImgs: List<QuestionContentImage>?,
            onSwitchClickListener: AnswerSolutionPopupWindow.OnSwitchClickListener?,
            viewXOffSet: Int = 0
    ) {
        if (MacUtil.isEink()) {
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        }
        AnswerSolutionPopupWindowUtil.viewXOffSet = viewXOffSet
        // Example: with offest 8, size.width 600 and viewXOffSet 0, the width is 584, the left
        // offset is 8 and the right offset is 608.
        val width = size.width - offest * 2
        val leftXOffSet = offest + viewXOffSet
        val rightXOffSet = offest + size.width + viewXOffSet
        var xOffset = rightXOffSet

        answerSolutionPopupWindow?.run {
            // An existing popup keeps whichever side it is on; only a newly built one starts on
            // the right.
            xOffset = this.xoff
            // The same question acts as a toggle: the popup closes and the draft switch button is
            // enabled again.
            if (this.questionId == questionId) {
                answerSolutionPopupWindow?.dismiss()
                if (DraftPopWindowUtil.isShowing()){
                    DraftPopWindowUtil.setSwitchBtnEnable(true)
                }
                answerSolutionPopupWindow = null
                return
            }
        }
        if (answerSolutionPopupWindow == null) {
            answerSolutionPopupWindow = AnswerSolutionPopupWindow.generate {
                builder(view.context, width, size.height - offest * 2)
            }.also {
                it.addOnClickDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        answerSolutionPopupWindow?.dismiss()
                        answerSolutionPopupWindow = null
                    }
                })
            }
        }
        //弹窗关闭时恢复草稿箱切换按钮
        answerSolutionPopupWindow?.addOnClickDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                if (DraftPopWindowUtil.isShowing()){
                    DraftPopWindowUtil.setSwitchBtnEnable(true)
                }
            }
        })
        if (DraftPopWindowUtil.isShowing() && !DraftPopWindowUtil.isRight()){
            DraftPopWindowUtil.setSwitchBtnEnable(false)
            answerSolutionPopupWindow?.tvSwitch?.isEnabled = false
            DraftPopWindowUtil.addOnDismissListener(object : PopupWindow.OnDismissListener{
                override fun onDismiss() {
                    answerSolutionPopupWindow?.tvSwitch?.isEnabled = true
                }
            })
        }
        answerSolutionPopupWindow?.show(view, questionId, xOffset, answerImgs, solutionImgs, object : AnswerSolutionPopupWindow.OnSwitchClickListener {
            override fun onClick(isDefault: Boolean) {
                answerSolutionPopupWindow?.dismiss()
                // When isDefault is true the popup moves to the left offset, otherwise to the
                // right; passing this keeps the listener for later switches.
                var toOffset = if (isDefault) leftXOffSet else rightXOffSet//重置偏移位置
                isRight = toOffset != leftXOffSet
                onSwitchClickListener?.onClick(isDefault)
                answerSolutionPopupWindow?.show(view, questionId, toOffset, answerImgs, solutionImgs, this)
            }
        })
    }
}
