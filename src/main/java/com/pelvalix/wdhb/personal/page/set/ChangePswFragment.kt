/*
 * Lets the user change their password from three input fields. Each field drops spaces through
 * SpaceFilter and is capped at 100 characters, and the confirm button is enabled only while every
 * field holds at least 6 characters. On click, the button's input is MD5-hashed and checked in a
 * fixed order: new matches confirm, then new is at most 8 characters, then the old hash equals the
 * stored password. Only after all three checks pass does it show loading and ask ChangePswVM to
 * change the password. The view model's hint then drives the outcome: "成功" ends the app, "隐藏"
 * hides the error banner, and any other text is shown as an error.
 */
package com.pelvalix.wdhb.personal.page.set

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelvalix.lib_base.utils.Md5Util
import com.pelvalix.lib_base.view.SpaceFilter
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.lib_common.utils.AntiShakeUtil
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.view.ClearEditText
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.page.set.vm.ChangePswVM

class ChangePswFragment : BaseLifecycleFra<ChangePswVM>() {
    override fun createViewModel(): ChangePswVM {
        return ViewModelProviders.of(this).get(ChangePswVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_psw
    }

    override fun init(savedInstanceState: Bundle?) {
        // Each field gets its own watcher, but every watcher checks all three fields, so editing
        // any one of them re-evaluates the button.
        requireView().findViewById<ClearEditText>(R.id.old_psw).addTextChangedListener(getTextWatch())
        requireView().findViewById<ClearEditText>(R.id.new_psw).addTextChangedListener(getTextWatch())
        requireView().findViewById<ClearEditText>(R.id.sure_psw).addTextChangedListener(getTextWatch())
        requireView().findViewById<ClearEditText>(R.id.old_psw).filters = arrayOf(SpaceFilter(), InputFilter.LengthFilter(100))
        requireView().findViewById<ClearEditText>(R.id.new_psw).filters = arrayOf(SpaceFilter(), InputFilter.LengthFilter(100))
        requireView().findViewById<ClearEditText>(R.id.sure_psw).filters = arrayOf(SpaceFilter(), InputFilter.LengthFilter(100))
        requireView().findViewById<Button>(R.id.sure_change).setOnClickListener {
            // A click that AntiShakeUtil.isPass rejects does nothing.
            if (!AntiShakeUtil.isPass(requireView().findViewById<Button>(R.id.sure_change)))
                return@setOnClickListener
            //原密码
            val oldPsw = Md5Util.md5(requireView().findViewById<ClearEditText>(R.id.old_psw).text.toString())
            val repositoryOldPsw = MainRepository.getInstance().password
            //新密码
            val newPsw = Md5Util.md5(requireView().findViewById<ClearEditText>(R.id.new_psw).text.toString())
            val surePsw = Md5Util.md5(requireView().findViewById<ClearEditText>(R.id.sure_psw).text.toString())
            // Equal inputs give equal hashes, so comparing the hashes here is the same as
            // comparing the typed text.
            if (newPsw != surePsw) {
                showErrMsg(getString(R.string.p_different_in_twice))
                return@setOnClickListener
            }
            // The length is read from the raw text, not the fixed-length hash. Together with the
            // 6-character enable rule, a new password must be 6 to 8 characters; for example,
            // "abcdefghi" (9) shows p_please_new.
            if (requireView().findViewById<ClearEditText>(R.id.new_psw).text.toString().length > 8) {
                showErrMsg(getString(R.string.p_please_new))
                return@setOnClickListener
            }
            if (oldPsw != repositoryOldPsw) {
                showErrMsg(getString(R.string.p_wrong_psw))
                return@setOnClickListener
            }

            showLoading(false, false)
            // Only the hashed values are passed on to the view model.
            mViewModel.changePsw(this, oldPsw, newPsw)
        }
        mViewModel.hint.observe(this, Observer {
            dismissLoading()
            // Every hint value dismisses the loading first. A null hint would throw here because
            // of it!!.
            when (it!!) {
                "成功" -> {
                    CusToastUtilI.showResultToast(CommonApplication.getInstance(), getString(R.string.p_change_psw_suc), true)
                    // After a successful change, the app is ended right after the toast.
                    CommonApplication.getInstance().finishApp(true)
                }
                "隐藏" -> {
                    hideMsg()
                }
                else -> showErrMsg(it)
            }
        })
    }

    private fun getTextWatch(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // For example, lengths 5, 6 and 6 leave the button disabled, and 6, 6 and 6 enable
                // it.
                requireView().findViewById<Button>(R.id.sure_change).isEnabled = requireView().findViewById<ClearEditText>(R.id.old_psw).text.toString().length >= 6 &&
                        requireView().findViewById<ClearEditText>(R.id.new_psw).text.toString().length >= 6 &&
                        requireView().findViewById<ClearEditText>(R.id.sure_psw).text.toString().length >= 6
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
    }

    /**
     * Every call shows the banner, sets the close button again and starts countDown(5); tapping
     * close calls countDown(0) instead.
     */
    private fun showErrMsg(msg: String) {
        requireView().findViewById<LinearLayout>(R.id.err_msg_con).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.hint_text).text = msg
        requireView().findViewById<ImageView>(R.id.close_pop).setOnClickListener {
            mViewModel.countDown(0)
        }
        mViewModel.countDown(5)
    }


    private fun hideMsg() {
        // GONE also removes the banner's space from the layout, not just its content.
        requireView().findViewById<LinearLayout>(R.id.err_msg_con).visibility = View.GONE
    }
}
