/*
 * A settings screen whose side menu swaps four fragments in `frame_layout`: personal details,
 * password change, feedback and update check. Each menu click clears every entry's selected state
 * with `resetCheck`, marks its own entry, then switches to its fragment. A separate entry clears
 * the file cache in the background with a loading dialog and a toast. At the end of `init`, a
 * simulated click on the personal entry opens that page.
 */
package com.pelvalix.wdhb.personal.page.set

import androidx.lifecycle.ViewModelProviders

import com.pelvalix.lib_common.base.mvvm.BaseLifecycleAct
import com.pelvalix.lib_common.utils.AntiShakeUtil
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.page.set.vm.PersonalViewModel
import com.pelvalix.wdhb.personal.util.FileUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_set_hor.*

class PersonalMsgActivity : BaseLifecycleAct<PersonalViewModel>(){
    // Created once per activity instance, so repeated menu clicks switch back to the same fragment
    // objects and keep their state.
    private val changePswFragment = ChangePswFragment()
    private val personalFragment = PersonalFragment()
    private val applyErrorFragment = FeedbackFragment()
    private val checkUpdateFragment = CheckUpdateFragment()
    override fun createViewModel(): PersonalViewModel {
        return ViewModelProviders.of(this).get(PersonalViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_hor
    }

    override fun init() {
        back.setOnClickListener { finish() }
        personal_msg.setOnClickListener {
            resetCheck()
            personal_msg.isSelected = true
            switchFragment(R.id.frame_layout, personalFragment, false)
        }
        change_psw.setOnClickListener {
            resetCheck()
            change_psw.isSelected = true
            switchFragment(R.id.frame_layout, changePswFragment, false)
        }
        error_report.setOnClickListener {
            resetCheck()
            error_report.isSelected = true
            switchFragment(R.id.frame_layout, applyErrorFragment, false)
        }
        check_version.setOnClickListener {
            resetCheck()
            check_version.isSelected = true
            switchFragment(R.id.frame_layout, checkUpdateFragment, false)
        }
        // Clears the cache on an io thread and reports the result on the main thread
        clear_cache.setOnClickListener{
            view -> if (AntiShakeUtil.isPass(view, 1000)){
                showLoading(getString(R.string.clearing_cache),false, false)
            }
            // The subscription is added to `rxManager`. The success toast is shown whatever
            // Boolean `clearCache` returns. Only an exception raised inside the emitter reaches
            // the second `Consumer`.
            rxManager.add(Observable.create(ObservableOnSubscribe<Boolean> {
                it.onNext(FileUtils.clearCache())
                it.onComplete()
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                dismissLoading()
                CusToastUtilI.showShortToast(getString(R.string.clear_cache_success))
            },Consumer{
                dismissLoading()
                CusToastUtilI.showShortToast(getString(R.string.clear_cache_fair))
            }))
        }

        // Runs the `personal_msg` listener, so the personal page is selected and shown when the
        // screen opens.
        personal_msg.callOnClick()
    }
    // Only the four page entries are reset. `clear_cache` never switches pages, so it has no
    // selected state to clear.
    private fun resetCheck() {
        personal_msg.isSelected = false
        change_psw.isSelected = false
        error_report.isSelected = false
        check_version.isSelected = false
    }
}
