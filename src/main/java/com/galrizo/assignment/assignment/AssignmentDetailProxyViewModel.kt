/*
 * Acts as the assignment detail view model by choosing, in initData, one of three
 * AssignmentDetails implementations from the page's submit and check states, then forwarding
 * nearly every interface call to that delegate. initData must run before any forwarded call, since
 * the delegate and submitState are lateinit; only closeAutoSave checks for this first. Save,
 * submit and empty-path removal do nothing until the delegate reports initFinished as true.
 * Withdrawal is handled here directly. The companion converts draft annotations between a per-page
 * map and a list of stored beans.
 */
package com.galrizo.assignment.assignment

import android.app.Application

import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.cache.RemarkCacheBean
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.database.entity.DraftPaperDataBean
import com.galrizo.assignment.databuriedpoint.DataBuriedPointSource
import com.galrizo.assignment.datasource.AssignmentAdditionRepository
import com.galrizo.assignment.datasource.AssignmentAnswerRepository
import com.galrizo.assignment.datasource.AssignmentDetailDataSource
import com.galrizo.assignment.datasource.AssignmentPerusalRepository
import com.galrizo.assignment.datasource.AssignmentQuestionStemRepository
import com.galrizo.base.module.SingleLiveEvent
import com.zennevo.base.notepad.SignaturePath

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssignmentDetailProxyViewModel(
    application: Application,
    private val dataBuriedPointSource: DataBuriedPointSource,
    assignmentDetailDataSource: AssignmentDetailDataSource,
) : AssignmentBaseViewModel(application), AssignmentDetails {

    /**
     * Assigned only in initData; reading it earlier throws Kotlin's
     * UninitializedPropertyAccessException, including through initFinished().
     */
    private lateinit var assignmentDetails: AssignmentDetails

    /**
     * Also set only in initData; the timer methods read it to act only while the assignment is
     * unsubmitted.
     */
    private lateinit var submitState: AssignmentSubmitStateEnum

    private val assignmentDetailDataSource = assignmentDetailDataSource

    /**
     * Each call returns a new event that receives exactly one of NET_ERROR, WITH_DRAW or
     * NOT_WITH_DRAW, so callers must observe the returned instance rather than a shared one.
     */
    fun withdraw(receiveId: String): SingleLiveEvent<Int> {
        val withdrawResult = SingleLiveEvent<Int>()
        // The failure handler also forwards the message to messageLiveData before posting
        // NET_ERROR.
        launchUI("数据加载失败", { _, _, message ->
            messageLiveData.value = message
            withdrawResult.postValue(NET_ERROR)
        }) {
            // The withdraw request runs on the IO dispatcher, and only its boolean withdraw flag
            // is used.
            val result = withContext(Dispatchers.IO) {
                assignmentDetailDataSource.suspendWithdraw(receiveId)
            }
            if (result.withdraw) {
                withdrawResult.postValue(WITH_DRAW)
            } else {
                withdrawResult.postValue(NOT_WITH_DRAW)
            }
        }
        return withdrawResult
    }

    override fun initData(pageBean: ReceiveAssignmentDTO) {
        submitState =
            AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(pageBean.submitState.code)
        // check state code 1 selects the checked-assignment view model
        val withAlternatives = 1 == pageBean.checkState.code
        if (submitState.isNotSubmit()) {
            // Each delegate receives this proxy as its first argument. Only the submitted and
            // checked delegates get the addition repository, and only the checked one gets the
            // perusal repository.
            assignmentDetails = AssignmentDetailAnswerViewModel(this,
                dataBuriedPointSource,
                AssignmentQuestionStemRepository.getInstance(),
                AssignmentAnswerRepository.getInstance(),
                assignmentDetailDataSource)
            assignmentDetails.initData(pageBean)
        } else {
            if (!withAlternatives) {
                assignmentDetails = AssignmentDetailSubmittedViewModel(this,
                    dataBuriedPointSource,
                    AssignmentQuestionStemRepository.getInstance(),
                    AssignmentAnswerRepository.getInstance(),
                    AssignmentAdditionRepository.getInstance(),
                    assignmentDetailDataSource)
                assignmentDetails.initData(pageBean)
            } else {
                assignmentDetails = AssignmentDetailCheckedViewModel(this,
                    dataBuriedPointSource,
                    AssignmentQuestionStemRepository.getInstance(),
                    AssignmentAnswerRepository.getInstance(),
                    AssignmentAdditionRepository.getInstance(),
                    AssignmentPerusalRepository.getInstance(),
                    assignmentDetailDataSource)
                assignmentDetails.initData(pageBean)
            }
        }
    }

    override fun initTimeLimit(pageBean: ReceiveAssignmentDTO) {
        assignmentDetails.initTimeLimit(pageBean)
    }

    override fun saveData(isAutoSave: Boolean, isGoBack: Boolean) {
        // The check silently skips a save requested before the delegate finishes loading.
        if (initFinished().value != true) {
            return
        }
        assignmentDetails.saveData(isAutoSave, isGoBack)
    }

    override fun getDataGather(): SingleLiveEvent<AssignmentDetailsData> {
        return assignmentDetails.getDataGather()
    }

    override fun getTimeLimitDataLiveEvent(): SingleLiveEvent<Long> {
        return assignmentDetails.getTimeLimitDataLiveEvent()
    }

    override fun getDoExerciseNum(): Pair<Int, String> {
        return assignmentDetails.getDoExerciseNum()
    }

    override fun submitData(port: Int, isAutoSubmit: Boolean) {
        if (initFinished().value != true) {
            return
        }
        assignmentDetails.submitData(port, isAutoSubmit)
    }

    override fun getErrorDialogNotifyLiveEvent(): SingleLiveEvent<String> {
        return assignmentDetails.getErrorDialogNotifyLiveEvent()
    }

    override fun getCountTimerLiveData(): SingleLiveEvent<Long> {
        return assignmentDetails.getCountTimerLiveData()
    }

    /**
     * Timers run only for unsubmitted work. The delegate's timer is stopped before a new one
     * starts with count.
     */
    override fun startCountTimerObservable(count: Long) {
        if (submitState.isNotSubmit()) {
            assignmentDetails.stopCountTimerObservable()
            assignmentDetails.startCountTimerObservable(count)
        }
    }

    override fun stopCountTimerObservable() {
        if (submitState.isNotSubmit()) {
            assignmentDetails.stopCountTimerObservable()
        }
    }

    override fun canAnswer(): SingleLiveEvent<Boolean> {
        return assignmentDetails.canAnswer()
    }

    override fun initFinished(): SingleLiveEvent<Boolean> {
        return assignmentDetails.initFinished()
    }

    override fun doAutoSave(step: Long) {
        if (initFinished().value != true) {
            // Unlike saveData and submitData, which return quietly, this throws when the delegate
            // has not finished initializing, so callers must wait for initFinished.
            throw RuntimeException("Uninitialized completion cannot be saved regularly")
        }
        assignmentDetails.doAutoSave(step)
    }

    override fun closeAutoSave() {
        // This is the only forwarded call guarded against a missing delegate, so it can run before
        // initData without throwing.
        if (this::assignmentDetails.isInitialized) {
            assignmentDetails.closeAutoSave()
        }
    }

    override fun removeEmptyPath() {
        if (initFinished().value != true) {
            return
        }
        assignmentDetails.removeEmptyPath()
    }

    companion object {
        /**
         * These are the values withdraw posts to its result event.
         */
        const val NET_ERROR = -1
        const val NOT_WITH_DRAW = 0
        const val WITH_DRAW = 1

        /**
         * A null list gives an empty map. A bean with no remark paths still gets an empty list for
         * its page. If pageIndex repeats, the later bean replaces the earlier one, so pages [0, 2,
         * 0] yield keys 0 and 2, with 0 taken from the third bean.
         */
        fun convertDraftList2Map(sourceData: List<DraftPaperDataBean>?): HashMap<Int, ArrayList<SignaturePath>> {
            val draftMap = HashMap<Int, ArrayList<SignaturePath>>()
            sourceData?.let {
                for (bean in sourceData) {
                    val sourcePaths = bean.content?.remark?.content
                    val pageIndex = bean.pageIndex
                    val paths = ArrayList<SignaturePath>()
                    sourcePaths?.let {
                        paths.addAll(sourcePaths)
                    }
                    draftMap[pageIndex] = paths
                }
            }
            return draftMap
        }

        /**
         * This builds one bean per map entry, each stamped with receivedId. The list follows
         * HashMap iteration order, not page order.
         */
        fun convertDraftMap2List(
            receivedId: String,
            sourceMap: HashMap<Int, ArrayList<SignaturePath>>,
        ): List<DraftPaperDataBean> {
            val draftList = ArrayList<DraftPaperDataBean>()
            for ((pageIndex, paths) in sourceMap) {
                val draftCache: RemarkCacheBean = RemarkCacheBean()
                // The paths go into a fresh RemarkCacheBean list, so later changes to that list
                // leave the map's ArrayList untouched.
                draftCache.content.addAll(paths)
                val dataBean = DraftPaperDataBean()
                dataBean.apply {
                    this.receivedId = receivedId
                    this.pageIndex = pageIndex
                    content = RemarkContent(draftCache)
                }
                draftList.add(dataBean)
            }
            return draftList
        }
    }

}
