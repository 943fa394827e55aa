/*
 * Loads a subject's pending assignment list, fetches reminder messages, withdraws a task and marks
 * a message read. Each call runs its request inside launchUI. Each is guarded by an
 * AssignmentExceptionHandler that dismisses loading and logs the stack trace on failure. List
 * results go to one shared event that callers read through getAssignmentList. The reminder and
 * withdraw calls each return a new event that the caller must observe. Withdraw and read failures
 * report Pair(false, errMsg) through message2LiveData.
 */
package com.galrizo.assignment.assignmentlist

import android.app.Application
import com.galrizo.api.response.ExpediteBean
import com.galrizo.api.response.WithdrawBean
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.datasource.bean.PendingItem
import com.galrizo.assignment.datasource.bean.ReceiveAssignmentCompleted
import com.galrizo.assignment.datasource.bean.SubjectBean
import com.galrizo.assignment.datasource.net.AssignmentDetailsNetSource
import com.galrizo.assignment.datasource.net.AssignmentListNetSource
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * @Description 说明： 当前类的主要：获取待完成任务列表
 */
class MainListPendingCompletedViewModel(
    application: Application,
    private val auxiliaryAssignmentsNetSource: AssignmentListNetSource,
    private val assignmentDetailDataSource: AssignmentDetailsNetSource // 撤回任务
) : BaseViewModel(application) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)
    /**
     * 主页作业列表数据
     */
    private var assignmentListBean: SingleLiveEvent<Pair<Int, List<PendingItem>?>> = SingleLiveEvent()

    /***
     * 获取作业列表
     */
    fun getAssignmentList(): SingleLiveEvent<Pair<Int, List<PendingItem>?>> {
        return assignmentListBean
    }

    /**
     * 获取待完成作业列表
     */
    fun syncAssistantList(classify: Int,subjectBean: SubjectBean,total:Int) {
        setLoadingLiveData(show = true)
        // On failure the list event gets Pair(0, null). Observers can tell this apart from an
        // empty load, which carries the server total and an empty list.
        launchUI(AssignmentExceptionHandler(defaultMessage = "数据加载失败") { _,
          exception, msg ->
         dismissLoading()
         logger.info("获取作业列表失败：${LoggerConfig.getStackTraceString(exception)}")
         // 请求失败，发通知提醒用户
         assignmentListBean.value = Pair(0, null)
         messageLiveData.value = msg
      })
       {
           val syncResponse = async {
             val subjectId = subjectBean.subject.code
             val taskNullable:Int? = null
             val sendPerson:String? =null
             val start:Int =0
             // The request always starts at offset 0 with no state or keyword filter, and uses
             // total as the limit, so the caller decides how many rows arrive in this single page.
             // The !! after await turns a null response into an exception.
             auxiliaryAssignmentsNetSource.syncTeachingAssistant(
                 classify= classify,
                 state = taskNullable,
                 subject = subjectId,
                 keyword = sendPerson,
                 offset = start,
                 limit = total
             )
           }.await()!!
           dismissLoading()
           // Non-empty rows are wrapped as ReceiveAssignmentCompleted. For example, total 12 with
           // 5 rows posts Pair(12, five wrapped items).
           if(syncResponse.rows!= null&& syncResponse.rows.isNotEmpty()){
                assignmentListBean.postValue(Pair(syncResponse.total, syncResponse.rows.map {
                    ReceiveAssignmentCompleted(it)
                }.toMutableList()))
           }else{
               logger.error("获取作业列表为空")
               assignmentListBean.value = Pair(syncResponse.total, mutableListOf())
           }
       }
    }

    /**
     * Nothing in this class adds to this list, so a failed getExpediteList posts an empty list
     * instead of leaving its observer without a value.
     */
    private val expediteMessageList: MutableList<ExpediteBean> = mutableListOf()

    /**
     * 获取催交信息列表
     */
    fun getExpediteList(classify:Int): SingleLiveEvent<List<ExpediteBean>> {
        // A fresh event is made on every call, so each caller only receives the result of its own
        // request.
        val expediteMessage = SingleLiveEvent<List<ExpediteBean>>()
        launchUI(
            AssignmentExceptionHandler(defaultMessage = "数据加载失败") {_,exception,_ ->
            dismissLoading()
            logger.info("获取催交信息识别：${LoggerConfig.getStackTraceString(exception)}")
            expediteMessage.postValue(expediteMessageList)
        }
        ) {
            // The network call runs on the IO dispatcher. The result is then posted from the
            // launching coroutine.
            val result = withContext(Dispatchers.IO) {
                auxiliaryAssignmentsNetSource.getExpediteData(classify.toString(),false)
            }
            dismissLoading()
            expediteMessage.postValue(result)
        }
        return expediteMessage
    }

    /**
     * 撤回异步任务
     * @return 撤回结果
     */
    fun withdraw(receiveId: String): SingleLiveEvent<WithdrawBean> {
        setLoadingLiveData(show = true)
        // One event is created per withdraw call. It only receives a value on success, because
        // failures go to message2LiveData instead.
        val withdrawBean = SingleLiveEvent<WithdrawBean>()
        launchUI(AssignmentExceptionHandler(defaultMessage = "数据加载失败") { _, exception, errMsg ->
            dismissLoading()
            logger.error("withdraw\n${LoggerConfig.getStackTraceString(exception)}")
            // 请求失败，发通知提醒用户
            message2LiveData.value = Pair(false, errMsg)

        }) {
            val withdrawResult = withContext(Dispatchers.IO) {
                assignmentDetailDataSource.suspendWithdraw(receiveId)
            }
            dismissLoading()
            withdrawBean.postValue(withdrawResult)
        }
        return withdrawBean
    }

    /**
     * 标记消息已读
     */
    fun readMessage(messageId: String) {
        // No loading indicator is shown before this request. The result is only logged, and
        // nothing is delivered to observers on success.
        launchUI(AssignmentExceptionHandler(defaultMessage = "数据加载失败") { _, exception, errMsg ->
            dismissLoading()
            logger.error("readMessage\n${LoggerConfig.getStackTraceString(exception)}")
            // 请求失败，发通知提醒用户
            message2LiveData.value = Pair(false, errMsg)

        }) {
            val success = withContext(Dispatchers.IO) {
                auxiliaryAssignmentsNetSource.readMessage(messageId)
            }
            logger.info("消息已读，messageId = $messageId，success = $success")
        }
    }
}
