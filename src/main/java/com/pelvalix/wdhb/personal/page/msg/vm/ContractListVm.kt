/*
 * Loads a user's contact list from the chat service and posts it once through a one-shot LiveData
 * event. The request maps each response entry into a local bean and delivers the result on the
 * main thread. It stops when the fragment is destroyed, and a failure shows a toast instead.
 */
package com.pelvalix.wdhb.personal.page.msg.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.http.ChatRetrofit
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

class ContractListVm(application: Application) : AndroidViewModel(application) {
    val list: SingleLiveEvent<ArrayList<LocalMsgContractBean>> = SingleLiveEvent()
     private val context = CommonApplication.getInstance()
    /**
     * Each call starts its own request and does not cancel earlier ones, so overlapping calls can
     * each post a result.
     */
    fun contractList(lifeProvider: LifecycleProvider<FragmentEvent>, userId: Int) {
        ChatRetrofit.getInstance().createService(PersonalApi::class.java)
            .contractsList(userId)
            .map {
                val items = ArrayList<LocalMsgContractBean>()
                it.forEach { item ->
                    val bean = LocalMsgContractBean()
                    // A missing user id becomes -1, so the mapping does not fail.
                    bean.teacherId = item.userId ?: -1
                    bean.name = item.userName
                    bean.subject = item.teacherSubject
                    bean.headURL = item.photoURL
                    items.add(bean)
                }
                items
            }
            .compose(MainTransfer.flowAbleToMain())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                list.value = it
            }, {
                CusToastUtilI.showToast(context, context.getString(R.string.p_contract_error))
            })
    }
}
