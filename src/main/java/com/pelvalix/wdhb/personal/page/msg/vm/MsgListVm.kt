/*
 * Keeps the signed-in user's conversation list. It fetches the list, maps each entry into a
 * display bean and posts the result through a one-shot LiveData event. A polling stream repeats
 * the fetch on a fixed period. Deleting a conversation first stops polling and any pending fetch,
 * then removes the row locally, refetches and restarts polling. Every subscription goes into one
 * CompositeDisposable, so removing a task disposes it and onDestroy disposes the rest.
 */
package com.pelvalix.wdhb.personal.page.msg.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.http.ErrorCode
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.exception.ApiException
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.utils.TimeUtils
import com.pelvalix.wdhb.personal.Constants
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.http.ChatRetrofit
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.galrizo.android.growth_ui.CusToastUtil
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class MsgListVm(application: Application) : AndroidViewModel(application) {
    val list: SingleLiveEvent<ArrayList<LocalMsgContractBean>> = SingleLiveEvent()
    private val context = CommonApplication.getInstance()
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val timeFormat = SimpleDateFormat("HH:mm")
    /**
     * Each fetched talk id is compared with this value, so the selection mark survives a refresh.
     * delConver does not change it.
     */
    var selectedConsId = ""

    //记录当前选中的消息list对象
    val selConversationBean: SingleLiveEvent<LocalMsgContractBean> = SingleLiveEvent()

    fun msgList(lifeProvider: LifecycleProvider<FragmentEvent>) {
        val userId = MainRepository.getInstance().userId
        // Disposes a fetch that is still running before starting another, so a slow response from
        // an earlier poll tick cannot post after a newer one.
        if (msgListTask != null && !msgListTask!!.isDisposed) {
            rxManager.remove(msgListTask!!)
        }
        msgListTask = ChatRetrofit.getInstance().createService(PersonalApi::class.java)
            .msgListV2(userId)
            .map {
                val items = ArrayList<LocalMsgContractBean>()
                val iterator = it.iterator()
                while (iterator.hasNext()){
                    val item = iterator.next()
                    // Entries of the NOT_REPLY type are dropped for a user whose yuhengUser flag
                    // is set. iterator.remove also deletes them from the response list itself.
                    if(item.identifyType == Constants.NOT_REPLY){
                        val currentUser = MainRepository.getInstance().queryCurrentUser()
                        if (currentUser.yuhengUser){
                            iterator.remove()
                            continue
                        }
                    }
                    val bean = LocalMsgContractBean()
                    bean.content = item.sendMessage
                    bean.name = item.userName
                    bean.subject = item.teacherSubject
                    // A null user id, talk id or send time throws inside map, and RxJava turns
                    // that into an error. The whole list then fails and only the error toast
                    // appears.
                    bean.teacherId = item.userId!!
                    bean.talkId = item.id!!
                    // The selected conversation always counts as read, even when it has unread
                    // messages.
                    bean.isSelected = bean.talkId == selectedConsId
                    bean.isRead = if (bean.isSelected) true else item.countNewMessage == 0
                    bean.newMsgNumber = item.countNewMessage
                    bean.isGroup = item.isGroup
                    bean.groupPersonNumber = item.userInfoDTOS?.size ?: 0
                    // Member names are joined with commas and the trailing comma is cut off:
                    // members A and B give "A,B," and then "A,B". The subject is replaced by the
                    // last member's subject. An empty member list makes last() throw, which fails
                    // the whole fetch.
                    item.userInfoDTOS?.let {
                        var groupPersonName = ""
                        it.forEach {
                            groupPersonName += it.userName + ","
                        }
                        if (groupPersonName.endsWith(",")) {
                            groupPersonName =
                                groupPersonName.substring(0, groupPersonName.length - 1)
                        }
                        bean.groupPersonName = groupPersonName
                        bean.subject = it.last().teacherSubject
                    }
                    bean.isForbidden = item.isForbidden
                    bean.timestamp = item.sendTime!!
                    // A message sent between the start and end of today shows only the time, such
                    // as 09:05. Any other message shows the date and the time.
                    bean.time = if(TimeUtils.getDayBegin().time <= item.sendTime!! && TimeUtils.getDayEnd().time >= item.sendTime!!){
                        timeFormat.format(item.sendTime)
                    }else{
                        dateTimeFormat.format(item.sendTime)
                    }
                    bean.headURL = item.photoURL
                    bean.identifyType = item.identifyType
                    items.add(bean)
                }
                items
            }
            .compose(MainTransfer.flowAbleToMain())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                list.value = it
            }, {
                CusToastUtilI.showToast(context, context.getString(R.string.p_msg_list_error))
            })
        rxManager.add(msgListTask!!)
    }

    /**
     * 删除私聊
     */
    fun delConversation(lifeProvider: LifecycleProvider<FragmentEvent>, conversationId: String) {
        //禁用轮询
        cancelPollingTask()
        // The pending fetch is cancelled too, so no earlier fetch posts a list while the delete is
        // in flight. This delete subscription is held only by rxManager and is not bound to the
        // fragment lifecycle.
        if (msgListTask != null && !msgListTask!!.isDisposed) {
            rxManager.remove(msgListTask!!)
        }
        rxManager.add(
            ChatRetrofit.getInstance().createService(PersonalApi::class.java)
                .delConversation(
                    MainRepository.getInstance().userId,
                    conversationId
                )
                .compose(MainTransfer.flowAbleToMain())
                .subscribe({
                    // The row is removed locally first. A fresh fetch and restarted polling then
                    // bring the list back in line with the server.
                    delConver(conversationId)
                    msgList(lifeProvider)
                    polling1Min(lifeProvider)
                }, {
                    // A ServerException code still removes the row locally, yet the failure toast
                    // is shown as well. Every error path reloads the list and resumes polling.
                    if (it is ApiException && it.code == ErrorCode.ServerException.code) {
                        delConver(conversationId)
                    }
                    CusToastUtil.showToast(context, "删除失败")
                    msgList(lifeProvider)
                    polling1Min(lifeProvider)
                })
        )
    }

    /**
     * Changes the current list in place without re-posting it, so observers see the change only
     * through the fetch that follows. The scan runs from the end and stops at the first match.
     */
    private fun delConver(conversationId: String) {
        list.value?.let { items ->
            for (idx in items.size - 1 downTo 0) {
                if (conversationId == items[idx].talkId) {
                    //判断删除的是否是已选中
                    if (items[idx].isSelected && items.size > 1) {
                        //取相邻的一个item,最后一个删除取上一个,其它取下一个
                        val selectIndex = if (idx == items.size - 1) {
                            idx - 1
                        } else {
                            idx + 1
                        }
                        items[selectIndex].isSelected = true
                        selConversationBean.value = items[selectIndex]
                    }
                    items.removeAt(idx)
                    break
                }
            }
        }
    }

    /**
     * 轮询
     */
    fun polling1Min(lifeProvider: LifecycleProvider<FragmentEvent>) {
        // Disposes any earlier polling stream so that only one stays active.
        cancelPollingTask()
        // With an initial delay of zero, the first fetch runs at once. Later fetches run every
        // REFRESH_PERIOD seconds until polling is cancelled or the fragment is destroyed.
        pollingTask = Flowable.interval(0, Constants.REFRESH_PERIOD, TimeUnit.SECONDS)
            .compose(MainTransfer.flowAbleToMain())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe {
                msgList(lifeProvider)
            }
        rxManager.add(pollingTask!!)
    }

    private var msgListTask: Disposable? = null
    private var pollingTask: Disposable? = null
    /**
     * 停止轮询
     */
    fun cancelPollingTask() {
        // Removing the task from the composite disposes it. A task that is already disposed is
        // left in the composite.
        if (pollingTask != null && !pollingTask!!.isDisposed) {
            rxManager.remove(pollingTask!!)
        }
    }

    private val rxManager = CompositeDisposable()

    /**
     * 清除所有任务
     */
    fun onDestroy() {
        // clear disposes every task but leaves the composite usable, so msgList and polling can be
        // started again afterwards.
        rxManager.clear()
    }

    /**
     * 判断是否是墨水屏
     */
    fun isEink(): Boolean {
        return when ("android") {
            "eink" -> {
                true
            }
            else -> {
                false
            }
        }
    }
}
