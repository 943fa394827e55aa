/*
 * Shows a withdraw confirmation for an assignment classify in two forms: a plain dialog built from
 * a Context, or an UndoDialog fragment shown through a FragmentManager; in both, confirming calls
 * the listener's onConfirm.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galrizo.android.growth_ui.SimpleConfirmDialog
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.UndoDialog
import com.galrizo.assignment.listener.OnConfirmListener

object WithdrawDialogUtil {
    fun showWithdraw(
        classify: AssignmentClassify,
        context: Context,
        l: OnConfirmListener
    ) {
        // The classify name fills the format argument of the string resource.
        val content = context.getString(R.string.assignment_undo_dialog_title, classify.getName())
        val dialog = SimpleConfirmDialog(context)
        // Not cancelable, and with the cancel view hidden below, the right button that calls
        // onConfirm is left as the one visible action.
        dialog.setCancelable(false)
        dialog.setContent(content)
        dialog.setRightText("我知道了")
        dialog.setLeftText("")
        dialog.setTitle("")
        dialog.setCallbackResult(object : SimpleConfirmDialog.CallbackResult {
            override fun onDetermine() {
                l.onConfirm()
            }

            override fun onCancel() {

            }
        })
        dialog.findViewById<TextView>(com.galrizo.android.growth_ui.R.id.tv_cancel).visibility =
            View.GONE
        dialog.show()
    }

    fun showWithdraw(
        manager: FragmentManager,
        classify: AssignmentClassify,
        l: OnConfirmListener
    ) {
        val dialog = UndoDialog()
        // The fragment is shown first, then given its title from classify.getName() and its
        // confirm listener.
        dialog.show(manager, "UndoDialog")
        val title = classify.getName()
        dialog.setTitle(title)
        dialog.setOnEnterClickListener(object : UndoDialog.OnEnterClickListener {
            override fun onEnterClick() {
                l.onConfirm()
            }
        })
    }
}
