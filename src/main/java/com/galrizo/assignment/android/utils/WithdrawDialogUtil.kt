/*
 * Shows the withdraw dialog, titled with the assignment's classify name. A tap on the enter button
 * is forwarded to the given OnConfirmListener.
 */
package com.galrizo.assignment.android.utils

import androidx.fragment.app.FragmentManager
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.assignmentdetail.UndoDialog
import com.galrizo.assignment.listener.OnConfirmListener

/**
 * @describe: 撤回作业对话框逻辑代码
 */
object WithdrawDialogUtil {

    fun showWithdraw(
        manager: FragmentManager, assignmentBean: ReceiveAssignmentDTO,
            l: OnConfirmListener
    ) {
        val undoDialog = UndoDialog()
        undoDialog.show(manager, "UndoDialog")
        // The title and click listener are applied to the dialog instance after show() has been
        // called on it.
        undoDialog.setTitle(assignmentBean.classify.getName())
        undoDialog.setOnEnterClickListener(object : UndoDialog.OnEnterClickListener {
            override fun onEnterClick() {
                l.onConfirm()
            }
        })
    }
}
