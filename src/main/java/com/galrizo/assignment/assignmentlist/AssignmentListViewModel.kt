/*
 * Loads the subject list for a classify value from AssignmentListNetSource and publishes it
 * through a single-fire live event, with one subject marked as checked. syncSubjectList turns on
 * loading, runs the network call inside a coroutine, then merges the result with the list already
 * published via updateSubjectState. It then hides loading and posts the merged list. If anything
 * throws, the exception handler hides loading, logs the stack trace, posts an empty list and posts
 * the error message. startAssignment and finishAssignment only hand entry and leave events to
 * AliyunDataLogConfig.
 */
package com.galrizo.assignment.assignmentlist

import android.app.Application
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.AssignmentSubjectStateDTO
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.databuriedpoint.AliyunDataLogConfig
import com.galrizo.assignment.datasource.bean.SubjectBean
import com.galrizo.assignment.datasource.net.AssignmentListNetSource
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.module.SingleLiveEvent
import kotlinx.coroutines.async
import org.slf4j.LoggerFactory

class AssignmentListViewModel(
    application: Application,
    private val auxiliaryAssignmentsNetSource: AssignmentListNetSource
) : AssignmentBaseViewModel(application) {
    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * Backing event that the UI observes through subjectList; its current value is also read back
     * as the previous list when merging.
     */
    private var subjectListBean = SingleLiveEvent<List<SubjectBean>>()
    val subjectList: SingleLiveEvent<List<SubjectBean>>
        get() = subjectListBean

    fun syncSubjectList(classify: Int, subjectBean: SubjectBean = SubjectBean.DEFAULT_ALL) {
        setLoadingLiveData(true, true)
        launchUI(
            AssignmentExceptionHandler("数据加载失败") { _, throwable, message ->
                dismissLoading()
                logger.info("获取科目列表失败：" + LoggerConfig.getStackTraceString(throwable))
                subjectListBean.postValue(mutableListOf())
                messageLiveData.postValue(message)
            }
        ) {
            val syncSubjectListJob = async {
                val subjects = auxiliaryAssignmentsNetSource.syncSubjectList(classify)
                // Passing the currently published value lets an empty or null network response
                // fall back to the list the screen already shows, instead of clearing it.
                updateSubjectState(subjectBean, subjectListBean.value, subjects)
            }
            val subjectListData = syncSubjectListJob.await()
            dismissLoading()
            subjectListBean.postValue(subjectListData)
        }
    }

    /**
     * Builds the list to publish, setting isCheck on each bean to whether its subject code equals
     * that of defaultSubjectBean. For example, two DTOs from the network produce [DEFAULT_ALL, S1,
     * S2]. Calling with the default DEFAULT_ALL checks only the first entry, assuming S1 and S2
     * have different codes.
     */
    private fun updateSubjectState(
        defaultSubjectBean: SubjectBean,
        currentSubjectList: Collection<SubjectBean>?,
        newSubjectStateList: Collection<AssignmentSubjectStateDTO>?
    ): List<SubjectBean> {
        val data: MutableList<SubjectBean> = mutableListOf()
        when {
            newSubjectStateList.isNullOrEmpty() -> {
                when {
                    currentSubjectList.isNullOrEmpty() -> {
                        // When neither list has data, the shared DEFAULT_ALL instance is returned
                        // as is, and its isCheck is not reset here.
                        return listOf(SubjectBean.DEFAULT_ALL)
                    }
                    else -> data.addAll(currentSubjectList).also { setting ->
                        for (bean in data) {
                            // addAll copies references, so this mutates the same bean objects
                            // still held by subjectListBean.
                            bean.isCheck = (defaultSubjectBean.subject.code == bean.subject.code)
                        }
                    }
                }
            }
            else -> data.add(SubjectBean.DEFAULT_ALL).also {
                for (subjectState in newSubjectStateList) {
                    data.add(SubjectBean(subjectState))
                }
            }.also {
                for (bean in data) {
                    bean.isCheck = (defaultSubjectBean.subject.code == bean.subject.code)
                }
            }
        }
        return data
    }

    fun startAssignment(classify: AssignmentClassify, port: String) {
        AliyunDataLogConfig.dataBuriedPoint(classify, "entry_business", port)
    }

    fun finishAssignment(classify: AssignmentClassify, port: String) {
        AliyunDataLogConfig.dataBuriedPoint(classify, "leave_business", port)
    }
}
