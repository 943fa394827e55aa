/*
 * Text field that filters emoji-like characters out of input and passes the full new text to an
 * optional listener after every change.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that refuses emoji and reports each text change to cusDataChangeListener.
 */
class ContainsEmojiEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    var cusDataChangeListener: CusDataChangeListener? = null

    init {
        // This filter is appended to the existing filters. An inserted chunk holding a surrogate
        // (a character outside the basic plane) or an other-symbol character is rejected whole,
        // while returning null keeps the input as typed. A paste of "ab😀" is dropped entirely, not
        // just the emoji.
        filters = filters + InputFilter { source, _, _, _, _, _ ->
            if (source.any { Character.isSurrogate(it) || Character.getType(it) == Character.OTHER_SYMBOL.toInt() }) "" else null
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs for programmatic text changes as well as for typing.
                cusDataChangeListener?.onDataChange(s.toString())
            }
        })
    }

    /**
     * Shows or hides the clear icon at the end of the field.
     */
    fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(null, null,
            if (visible) androidx.core.content.ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel) else null, null)
    }

    interface CusDataChangeListener {
        fun onDataChange(s: String)
    }
}
