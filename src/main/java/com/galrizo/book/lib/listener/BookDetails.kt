/*
 * Interface for an exercise-detail component. Implementers are set up through initData with a
 * question bean and lifecycle provider, report the in-progress exercise count with a label, and
 * expose single-shot live events for gathered question/answer wrapper lists and for error
 * messages. submitData takes a question type and an optional similar id defaulting to empty; the
 * interface itself enforces no call order.
 */
package com.galrizo.book.lib.listener

import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

import kotlin.Pair

interface BookDetails {

    fun backBookDetails()

    /**
     * 获取正在进行的习题的个数
     */
    fun getDoExerciseNum(): Pair<Int, String>

    /**
     * 收集选择题数据
     */
    val dataGather: SingleLiveEvent<Pair<ArrayList<BookQuestionBeadWrapper>,ArrayList<BookAnswerBeanWrapper>>>

    /**
     * 错误弹窗显示请
     */
    fun getErrorDialogNotifyLiveEvent(): SingleLiveEvent<String>

    /**
     * 提交数据
     */

    fun submitData(lifecycleProvider: LifecycleProvider<ActivityEvent>, qsType: String, originSimilarId: String? ="")

    fun initData(questionBean: WrongQuestionBean,lifecycleProvider:LifecycleProvider<ActivityEvent>)
}
