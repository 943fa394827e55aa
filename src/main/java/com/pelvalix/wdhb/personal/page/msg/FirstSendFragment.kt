/*
 * Composes the first message to a contact chosen in the contact list. The contact arrives as the
 * "bean" parcelable through setArguments. refreshUi wires the send button and input filters, and
 * sending goes through TalkVm.sendMsg. The sendSuc observer ends the busy state. On a success
 * string it clears the input and asks MsgActivity to switch to the message list with that teacher
 * selected.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.page.msg.vm.TalkVm

import java.util.regex.Pattern

class FirstSendFragment : BaseLifecycleFra<TalkVm>() {
    override fun getLayoutId(): Int = R.layout.fragment_send_msg

    override fun createViewModel(): TalkVm =
        ViewModelProviders.of(this).get(TalkVm::class.java)

    /**
     * The stored contact is replaced only when none is set or the teacherId differs, so passing
     * the same contact again keeps any typed text. The UI is refreshed here only once the view
     * exists; otherwise init does it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            val tempBean = args.getParcelable<LocalMsgContractBean>("bean")
            if (bean == null || bean!!.teacherId != tempBean!!.teacherId) {
                bean = tempBean
                if (view?.findViewById<EditText>(R.id.edit_msg) != null) {
                    refreshUi()
                }
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        refreshUi()
        // sendBusy and the loading dialog are cleared on every emission, success or not. In this
        // code, this is the only place that sets sendBusy back to false.
        mViewModel.sendSuc.observe(this, Observer {
            sendBusy = false
            dismissLoading()
            if (it!!.contains("suc-")) {
                // A success string carries the teacher id after the dash. For example, "suc-42"
                // splits into "suc" and "42", which yields 42.
                val split = it.split("-")
                val teacherId = split[1].toInt()
                view!!.findViewById<EditText>(R.id.edit_msg).setText("")
                (activity as? MsgActivity)?.toMsgListAndClick(teacherId)
            }
        })

        view!!.findViewById<LinearLayout>(R.id.root).setOnClickListener {
            Utils.hideKeyboard(activity)
        }
    }

    private var bean: LocalMsgContractBean? = null
    private var sendBusy = false

    private fun refreshUi() {
        view!!.findViewById<EditText>(R.id.edit_msg).setText("")
        view!!.findViewById<Button>(R.id.send).setOnClickListener {
            val msg = view!!.findViewById<EditText>(R.id.edit_msg).text.toString().trim()
            // If the trimmed text is empty or no contact has been chosen, the please-write toast
            // is shown instead of sending.
            if (bean == null || msg.isEmpty()) {
                CusToastUtilI.showToast(
                    CommonApplication.getInstance(),
                    getString(R.string.p_please_write)
                )
                return@setOnClickListener
            }
            // sendBusy stays true until sendSuc emits, so repeated taps during a send only show
            // the too-fast toast.
            if (sendBusy) {
                CusToastUtilI.showShortToast(R.string.p_click_to_fast)
                return@setOnClickListener
            }
            sendBusy = true
            Utils.hideKeyboard(activity)
            showLoading(true, true)
            mViewModel.sendMsg(
                this,
                null,
                msg,
                bean!!.subject,
                bean!!.teacherId,
                bean!!.name
            )
        }

        // Rejects a whole inserted chunk if any character in it matches the pattern. Returning an
        // empty string drops the input, while returning null keeps it unchanged.
        val emojiInput = object : InputFilter {
            var emoji: Pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
            ) //blocking emojis

            override fun filter(
                source: CharSequence, start: Int, end: Int, dest: Spanned,
                dstart: Int, dend: Int
            ): CharSequence? {
                val emojiMatcher = emoji.matcher(source)
                if (emojiMatcher.find()) {
                    CusToastUtilI.showShortToast(R.string.p_no_emoji)
                    return ""
                }
                return null
            }
        }
        val lengthFilter = InputFilter.LengthFilter(280)
        // The emoji filter runs before the 280-character LengthFilter.
        view!!.findViewById<EditText>(R.id.edit_msg).filters = arrayOf(emojiInput, lengthFilter)
        // 最多输入280个字符
        view!!.findViewById<EditText>(R.id.edit_msg).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString()
                view!!.findViewById<Button>(R.id.send).isEnabled =
                    content != null && content.trim().length > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
