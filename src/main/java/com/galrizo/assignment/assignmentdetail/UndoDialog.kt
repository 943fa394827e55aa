/*
 * A dialog the user cannot cancel, asking to confirm an undo. Its title is formatted from a string
 * that setTitle stores in the fragment arguments. onCreateView reads that string, so setTitle must
 * be called before the dialog's view is created. Tapping enter dismisses the dialog and then
 * notifies the listener. onResume fixes the window width at 350dp.
 */
package com.galrizo.assignment.assignmentdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.galrizo.assignment.R
import com.galrizo.materialspreview.utils.dpToPx

class UndoDialog : DialogFragment() {
    /**
     * Held only as a field of this instance, unlike the title, which is kept in the arguments.
     */
    private var listener: OnEnterClickListener? = null

    interface OnEnterClickListener {
        fun onEnterClick()
    }

    fun setOnEnterClickListener(listener: OnEnterClickListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = LayoutInflater.from(this.context)
            .inflate(R.layout.assignment_dialog_undo, container, true)
        rootView.findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            dismiss()
            // The dialog is dismissed before the callback runs, so the listener sees it already
            // closing.
            listener?.onEnterClick()
        }
        val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle)
        // If setTitle was never called, null is passed as the format argument.
        tvTitle.text = getString(R.string.assignment_undo_dialog_title, arguments?.get("titleStr"))
        return rootView
    }

    fun setTitle(title: String) {
        // This replaces any existing arguments bundle with one holding only the title.
        arguments = Bundle().apply {
            putString("titleStr", title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With isCancelable false, the back key and outside taps do not close it, so tvEnter is
        // the only way out shown here.
        this.isCancelable = false
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window

            if (null != window) {
                // This is done in onResume because the dialog window exists only by then. The
                // width is 350dp converted to pixels, and the height wraps the content.
                window.setLayout(350.dpToPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
