/*
 * Dialog that collects a notebook name and lets the user pick one of three notebook line types.
 * initContent binds the name field, the three type rows and their radio buttons, and chooses the
 * radio drawables by device type. It also routes every row and button click to onClick, which
 * calls doRadioCheck so that one button is checked and noteType follows it. The fluent setters and
 * getInputText dereference views bound in initContent, so they need it to have run first.
 */
package com.galrizo.book.lib.view.alert

import android.app.Activity
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.ContainsEmojiEditText
import com.galrizo.scholl_book_library.R

class BookInputDialog(context: Activity?) : BookBaseDialog(context),
    View.OnClickListener {

    var context: Activity? = context

    private var noteNameInput: ContainsEmojiEditText? = null

    private lateinit var typeExe: LinearLayout
    private lateinit var typeEn: LinearLayout
    private lateinit var typeBlank: LinearLayout

    private lateinit var exeRadio: RadioButton
    private lateinit var enRadio: RadioButton
    private lateinit var blankRadio: RadioButton

    private lateinit var tvName: TextView

    // 默认练习本
    var noteType = NoteBookType.NORMAL_LINE
        /**
         * Only doRadioCheck changes it, so it stays NORMAL_LINE until a type is picked, even when
         * the type rows are hidden.
         */
        private set

    public override fun getLayoutId(): Int {
        return R.layout.book_alert_dialog
    }

    public override fun initContent() {
        noteNameInput = contentView.findViewById<ContainsEmojiEditText>(R.id.noteNameInput)

        typeExe = contentView.findViewById(R.id.typeExe)
        typeEn = contentView.findViewById(R.id.typeEn)
        typeBlank = contentView.findViewById(R.id.typeBlank)

        exeRadio = contentView.findViewById(R.id.exeRadio)
        enRadio = contentView.findViewById(R.id.enRadio)
        blankRadio = contentView.findViewById(R.id.blankRadio)

        tvName = contentView.findViewById(R.id.tvName)

        // When MacUtil.isEink() is false, all three buttons get the green-gray selector; otherwise
        // all three get the black-gray one.
        val isEinkProduct = MacUtil.isEink()
        if (!isEinkProduct) {
            enRadio.buttonDrawable = context?.resources?.getDrawable(R.drawable.size_32_radio_btn_green_gray_selector)
            exeRadio.buttonDrawable = context?.resources?.getDrawable(R.drawable.size_32_radio_btn_green_gray_selector)
            blankRadio.buttonDrawable = context?.resources?.getDrawable(R.drawable.size_32_radio_btn_green_gray_selector)
        } else {
            enRadio.buttonDrawable = context?.resources?.getDrawable(R.drawable.size_32_radio_btn_black_gray_selector)
            exeRadio.buttonDrawable = context?.resources?.getDrawable(R.drawable.size_32_radio_btn_black_gray_selector)
            blankRadio.buttonDrawable = context?.resources?.getDrawable(R.drawable.size_32_radio_btn_black_gray_selector)
        }


        // Both the row and its radio button are registered, so tapping either one selects that
        // type.
        typeExe.setOnClickListener(this)
        exeRadio.setOnClickListener(this)
        typeEn.setOnClickListener(this)
        enRadio.setOnClickListener(this)
        typeBlank.setOnClickListener(this)
        blankRadio.setOnClickListener(this)
    }

    fun setInputText(msg: String?): BookInputDialog {
        // Null or empty text leaves the field as it is.
        if (msg.isNullOrEmpty())
            return this

        // The cursor is moved to the end of the preset text; for example, "Math" puts it at index
        // 4.
        noteNameInput!!.setText(msg)

        noteNameInput!!.setSelection(msg.length)
        return this
    }

    fun setInputTextMaxEms(maxEms: Int?): BookInputDialog {
        if (maxEms != null) {
            // Replaces all existing input filters with a single length cap; a null maxEms leaves
            // the filters untouched.
            noteNameInput!!.filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(maxEms) {
            })
        }
        return this
    }

    fun setNotifyNameText(name: String?): BookInputDialog {
        if (name.isNullOrBlank()) return this
        tvName.setText(name)
        return this
    }


    /**
     * Shows or hides the three type rows together; noteType keeps its current value either way,
     * and unlike the setters this returns nothing.
     */
    fun canNoteTypeCheck(canCheck: Boolean) {
        typeExe.visibility = if (canCheck) View.VISIBLE else View.GONE
        typeEn.visibility = if (canCheck) View.VISIBLE else View.GONE
        typeBlank.visibility = if (canCheck) View.VISIBLE else View.GONE
    }

    fun getInputText(): String {
        return noteNameInput!!.text.toString()
    }

    fun setInputHintText(msg: String?): BookInputDialog {
        if (TextUtils.isEmpty(msg))
            return this

        noteNameInput!!.hint = msg
        return this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.typeExe, R.id.exeRadio -> doRadioCheck(isExe = true)
            R.id.typeEn, R.id.enRadio -> doRadioCheck(isEn = true)
            R.id.typeBlank, R.id.blankRadio -> doRadioCheck(isBlank = true)
        }
    }

    /**
     * Each flag sets its own radio's checked state, so a call with one true flag unchecks the
     * other two. With all flags false, every button is unchecked and noteType is unchanged. If
     * several flags are true, the later check decides noteType: blank over en over exe.
     */
    fun doRadioCheck(isExe: Boolean = false, isEn: Boolean = false, isBlank: Boolean = false) {
        if (isExe) noteType =
            NoteBookType.NORMAL_LINE
        exeRadio.isChecked = isExe
        if (isEn) noteType =
            NoteBookType.EN_LINE
        enRadio.isChecked = isEn
        if (isBlank) noteType =
            NoteBookType.BLANK
        blankRadio.isChecked = isBlank

    }

}
