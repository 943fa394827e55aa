/*
 * Classroom exercise list entry whose questions field holds raw text that GsonUtils.toBean parses
 * on demand. getUniversalQuestionBean picks the custom layout when source is SCREENSHOT and the
 * regular layout otherwise. Each call parses again and returns a new list, so nothing is cached.
 */
package com.galrizo.book.api.response

import com.galrizo.book.api.util.GsonUtils

/**
 * @description 课堂测试列表模块  得到的数据需要重新解析
 */
class ClassExeListResponse {

    var id: String = ""

    var businessId: String = ""//集体备课id

    var source: String = ""

    var questions: String = ""

    var name: String = ""//所属试卷名称

    var classAccuracyRate: Float = 0.0f //班级平均正确率

    var receiverAccuracyRate: Float = 0.0f // 接收人正确率

    var questionNumber: Int = 0//题目个数

    var markCount: Int = 0//收藏题的个数

    /**
     * 获取课堂练习习题的内容
     */
    fun getUniversalQuestionBean(): MutableList<ClassExeUniversalListBean> {
        // Exact, case-sensitive match; any other source value, including an empty one, goes to the
        // regular parser.
        if (source == "SCREENSHOT") {
            return getCusQuestionBean()
        }
        return getQuestionBean()
    }

    /**
     *获取普通题的bean
     */
    private fun getQuestionBean(): MutableList<ClassExeUniversalListBean> {
        val questionList: MutableList<ClassExeUniversalListBean> = mutableListOf()
        if (!questions.isNullOrEmpty()) {
            val questionParentBean =
                GsonUtils.toBean(questions, ClassExeQuestionParentBean::class.java)
            // Each parsed question becomes one wrapper with no custom bean and the flag false; if
            // the parse gives no parent bean, the list stays empty.
            questionParentBean?.questions?.forEach {
                questionList.add(
                    ClassExeUniversalListBean(
                        it,
                        null,
                        false
                    )
                )
            }
        }
        return questionList
    }

    /**
     * 获取定制题的bean
     */
    private fun getCusQuestionBean(): MutableList<ClassExeUniversalListBean> {
        val questionList: MutableList<ClassExeUniversalListBean> = mutableListOf()
        if (!questions.isNullOrEmpty()) {
            val cusQuestionBean =
                GsonUtils.toBean(questions, ClassExeCusQuestionBean::class.java)
            // Adds exactly one wrapper with the flag set to true, whatever the parse returns.
            questionList.add(
                ClassExeUniversalListBean(
                    null,
                    cusQuestionBean,
                    true
                )
            )
        }
        return questionList
    }
}
