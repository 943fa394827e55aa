/*
 * A dialog for entering a subject name. initContent looks up the input, tip and message views and
 * picks a warning icon for e-ink or regular screens. Callers chain setInputText, setInputHintText
 * and setMessageText, and read the entry back with getInputText. setTipText shows a tip that a
 * Handler hides two seconds later.
 */
package com.galrizo.book.lib.view.alert

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.ContainsEmojiEditText
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.scholl_book_library.R

class SubjectCreateDialog(context: Activity) : BookBaseDialog(context) {

    var context:Activity? = context
    private var subjectNameInput: ContainsEmojiEditText? = null
    private var tipText: ResizeIconTextView? = null
    private var msgText: TextView? = null


    override fun getLayoutId(): Int {
        return R.layout.book_subject_create_dialog
    }

    override fun initContent() {
        subjectNameInput = contentView.findViewById(R.id.subjectNameInput)
        tipText = contentView.findViewById(R.id.tipText)
        msgText = contentView.findViewById(R.id.txt_msg)

        if (MacUtil.isEink()){
            tipText?.setLeftIcon(context?.getResources()?.getDrawable(R.drawable.book_eink_warning))
        }else{
            tipText?.setLeftIcon(context?.getResources()?.getDrawable(R.drawable.book_label_warning_android))
        }

    }

    /**
     * Null or empty text leaves the field unchanged; otherwise the cursor moves to the end, so
     * after "Math" the selection is 4. initContent must have run first, since the field is
     * dereferenced with !!.
     */
    fun setInputText(msg: String?): SubjectCreateDialog {
        if (msg.isNullOrEmpty()) {
            return this
        }
        subjectNameInput!!.setText(msg)
        subjectNameInput!!.setSelection(subjectNameInput!!.text?.length ?: 0)
        return this
    }

    fun setMessageText(msg: String?): SubjectCreateDialog {
        msgText?.text = msg
        return this
    }

    private val TIP_TEXT_HIDE = 1
    fun setTipText(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        tipText?.visibility = View.VISIBLE
        tipText?.setText(message)
        // Clearing the pending hide first restarts the timer, so tips set at 0 ms and 1500 ms both
        // stay visible until 3500 ms.
        handler.removeMessages(TIP_TEXT_HIDE)
        handler.sendEmptyMessageDelayed(TIP_TEXT_HIDE, 2000)
    }

    var handler = Handler(Handler.Callback { msg ->
        if (msg.what == TIP_TEXT_HIDE) {
            tipText?.visibility = View.INVISIBLE
        }
        false
    })

    fun getInputText(): String {
        return subjectNameInput!!.text.toString()
    }

    fun setInputHintText(msg: String?): SubjectCreateDialog {
        if (msg.isNullOrEmpty()) {
            return this
        }
        subjectNameInput!!.hint = msg
        return this
    }
}
