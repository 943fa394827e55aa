/*
 * Placeholder pane that only inflates fragment_empty and does no setup. MsgActivity places it in
 * the right frame whenever no conversation or contact has been chosen.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders

import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.wdhb.personal.R

class EmptyFragment : BaseLifecycleFra<AndroidViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_empty
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun createViewModel(): AndroidViewModel =
        ViewModelProviders.of(this).get(AndroidViewModel::class.java)
}
