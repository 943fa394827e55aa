/*
 * Collects image URLs from lists of question wrappers and hands them to BudgetHeightUtils together
 * with the list height and picture width. Both calculatedPages and calculatedPagesReview gather,
 * in order, each stem image, stem answer image, question image and every nested sub-question
 * image. getChildImage handles the nesting by recursing through the sub-question maps. The URLs
 * then go through budgetHeight, which configures the generator and starts the run, and the
 * supplied listener is passed along to it.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.bean.AssignmentRvQuestionWrapper
import com.galrizo.assignment.utils.BudgetHeightUtils

interface BudgetHeightUtilImpl {

    fun budgetHeight(
        context: Context,
        list: ArrayList<String>,
        recyclerHeight: Int, picWidth: Int,
        callback: BudgetHeightUtils.BudgetHeightListener
    ) {
        // Every field is assigned inside the builder block before budget() is called, so the run
        // starts with the full configuration.
        BudgetHeightUtils.generate(context) {
            layoutHeight = recyclerHeight
            width = picWidth
            urlList = list
            listener = callback
            budget()
        }
    }

    fun calculatedPages(
        context: Context,
        list: List<AssignmentQuestionBeadWrapper>?,
        recyclerHeight: Int, picWidth: Int,
        callback: BudgetHeightUtils.BudgetHeightListener
    ) {
        val urlList = ArrayList<String>()

        // A null or empty input still starts a run, with an empty URL list. In contrast, a
        // non-empty input that yields no URLs skips the run entirely (see below).
        if (list.isNullOrEmpty()) {
            budgetHeight(context, urlList, recyclerHeight, picWidth, callback)
            return
        }

        list.forEach {
            it.stemDTOBean?.also { bean ->

                bean.stem.url?.also { url ->
                    if (url.isNotEmpty()) {
                        urlList.add(url)
                    }
                }

                bean.answer?.url?.also {
                    urlList.add(it)
                }
            }
            it.questionBean?.also { bean ->
                bean.questionImageEntity?.imageItem?.also {
                    urlList.add(it.url)
                }
                // Nested images follow their parent's own image, depth first: for a parent A with
                // child B holding C, and a second child D, the order is A, B, C, D.
                urlList.addAll(getChildImage(bean.subQuestionsEntity))
            }
        }
        // If items exist but none carries an image, budgetHeight is not called from here.
        if (urlList.isNotEmpty()) {
            budgetHeight(context, urlList, recyclerHeight, picWidth, callback)
        }
    }

    fun calculatedPagesReview(
        context: Context,
        list: List<AssignmentRvQuestionWrapper>,
        recyclerHeight: Int, picWidth: Int,
        callback: BudgetHeightUtils.BudgetHeightListener
    ) {
        val urlList = ArrayList<String>()
        // This mirrors calculatedPages for AssignmentRvQuestionWrapper, but it takes a non-null
        // list and has no empty-input branch, so an empty list starts no run.
        list.forEach {
            it.stemDTOBean?.also { bean ->

                bean.stem.url?.also { url ->
                    if (!url.isNullOrEmpty()) {
                        urlList.add(url)
                    }
                }

                bean.answer?.url?.also {
                    urlList.add(it)
                }
            }
            it.questionBean?.also { bean ->
                bean.questionImageEntity?.imageItem?.also {
                    urlList.add(it.url)
                }
                urlList.addAll(
                    getChildImage(bean.subQuestionsEntity)
                )
            }
        }
        if (urlList.isNotEmpty()) {
            budgetHeight(context, urlList, recyclerHeight, picWidth, callback)
        }
    }

    /**
     * The order of siblings follows the map's values iteration. Recursion stops at entries whose
     * sub-question map is empty.
     */
    private fun getChildImage(subQuestionsEntity: Map<String, AssignmentQuestionBean>): ArrayList<String> {
        val urlList = ArrayList<String>()
        subQuestionsEntity.values.forEach { questionBean ->
            questionBean.questionImageEntity?.imageItem?.also {
                urlList.add(it.url)
            }
            urlList.addAll(getChildImage(questionBean.subQuestionsEntity))
        }
        return urlList
    }
}
