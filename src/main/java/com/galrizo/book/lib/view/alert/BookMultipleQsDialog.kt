/*
 * Dialog holding an input field and a tip label, both bound in initContent from its own layout.
 * Empty hint or tip text is ignored, so the layout's own text stays. setInputHintText uses !!, so
 * it needs initContent to have run first.
 */
package com.galrizo.book.lib.view.alert

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.galrizo.scholl_book_library.R

class BookMultipleQsDialog(context: Activity) : BookBaseDialog(context) {

    var context: Activity = context

    var numInputEdit: EditText? = null
    var noteTipText: TextView? = null

    fun setInputHintText(msg: String?): BookMultipleQsDialog {
        if (TextUtils.isEmpty(msg))
            return this

        numInputEdit!!.hint = msg
        return this
    }

    fun setTipText(tipText: String?) {
        if (TextUtils.isEmpty(tipText))
            return

        noteTipText?.text = tipText
    }

    override fun getLayoutId(): Int {
        return R.layout.book_multiple_qs_reform_dialog
    }

    override fun initContent() {
        numInputEdit = contentView.findViewById(R.id.numInputEdit)
        noteTipText = contentView.findViewById(R.id.noteTipText)
    }
}
