package com.galrizo.assignment.assignment

import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.base.module.SingleLiveEvent

/**
 * Default arguments for submitData, saveData and doAutoSave are declared only here, because Kotlin
 * forbids overrides from redeclaring them. State and results reach callers through
 * SingleLiveEvent.
 */
interface AssignmentDetails {
    /**
     * autoSaveStep is 1000 * 60 = 60000 ms. It is private, so implementations cannot read it; they
     * receive it only as doAutoSave's default step.
     */
    companion object {
        /**
         * 自动保存间隔，1分钟
         */
        private const val autoSaveStep: Long = 1000 * 60
    }

    /**
     * 是否可以进行作答
     *
     * @return
     */
    fun canAnswer(): SingleLiveEvent<Boolean>

    /**
     * 删除空路径
     */
    fun removeEmptyPath()

    /**
     * 获取作答数量
     *
     * @return
     */
    fun getDoExerciseNum(): Pair<Int, String>

    /**
     * 初始化数据
     * @param pageBean ReceiveAssignmentDTO
     */
    fun initData(pageBean: ReceiveAssignmentDTO)

    /**
     * 初始化数据是否完成
     *
     * @return
     */
    fun initFinished(): SingleLiveEvent<Boolean>

    /**
     * 错误弹窗通知消息
     *
     * @return
     */
    fun getErrorDialogNotifyLiveEvent(): SingleLiveEvent<String>

    /**
     * 提交数据
     * @param port Int
     * @param isAutoSubmit Boolean
     */
    fun submitData(port: Int, isAutoSubmit: Boolean = false)

    /**
     * 保存数据
     * @param isAutoSave Boolean
     * @param isGoBack Boolean
     */
    fun saveData(isAutoSave: Boolean = false, isGoBack: Boolean = false)

    /**
     * 执行自动保存
     * @param step Long
     */
    fun doAutoSave(step: Long = autoSaveStep)

    /**
     * 关闭自动保存
     */
    fun closeAutoSave()

    //用于保存的数据
    fun getDataGather(): SingleLiveEvent<AssignmentDetailsData>

    //计时数据
    fun getCountTimerLiveData(): SingleLiveEvent<Long>

    //时间限制数据
    fun getTimeLimitDataLiveEvent():SingleLiveEvent<Long>

    //初始化时间限制相关
    fun initTimeLimit(pageBean:ReceiveAssignmentDTO)

    //开始计时
    fun startCountTimerObservable(count: Long)

    //停止计时
    fun stopCountTimerObservable()

}
