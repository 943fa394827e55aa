/*
 * Gathers image URLs from question wrappers and hands them to BudgetHeightUtils with a target
 * height and picture width, and the given listener receives the results. calculatedPages flattens
 * the URLs from stems, answers, question images and all nested sub-questions into one list. It
 * then calls budgetHeight, which sets up the generator and starts budget().
 */
package com.galrizo.book.lib.wrongreform

import android.content.Context
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.bean.BookQuestionBean
import com.galrizo.book.lib.utils.BudgetHeightUtils

internal interface BudgetHeightUtilImpl {

    fun budgetHeight(
        context: Context,
        list: ArrayList<String>,
        recyclerHeight: Int,
        picWidth: Int,
        callback: BudgetHeightUtils.BudgetHeightListener
    ) {
        BudgetHeightUtils.generate(context) {
            // A height of 0 keeps the generator's default layoutHeight.
            layoutHeight = if (recyclerHeight == 0) {
                //keep the default layout height
                layoutHeight
            } else {
                recyclerHeight
            }
            width = picWidth
            urlList = list
            listener = callback
            budget()
        }
    }

    /**
     * generate recyclerView layout height
     */
    fun calculatedPages(
        context: Context,
        list: List<BookQuestionBeadWrapper>?,
        recyclerHeight: Int,
        picWidth: Int,
        callback: BudgetHeightUtils.BudgetHeightListener
    ) {
        val arrayList = ArrayList<String>()
        // A null or empty list still starts a run, with an empty URL list.
        if (list.isNullOrEmpty()) {
            budgetHeight(
                context,
                arrayList,
                recyclerHeight,
                picWidth,
                callback
            )
            return
        }
        for (it in list) {
            val answer = it.stemDTOBean
            if (answer != null) {
                // A stem URL is added only when it is non-empty, but answer and question-image
                // URLs are added whenever they are non-null.
                if (answer.stem.url.isNullOrEmpty().not()) {
                    arrayList.add(answer.stem.url)
                }
                answer.answer?.url?.let { url -> arrayList.add(url) }
            }
            val bean = it.questionBean
            if (bean != null) {
                bean.questionImageEntity?.imageItem?.let { imageItem -> arrayList.add(imageItem.url) }

                arrayList.addAll(getChildImage(bean.subQuestionsEntity))
            }
        }
        // Wrappers that yield no URL at all skip budgetHeight, unlike the empty-input case above.
        if (!arrayList.isNullOrEmpty()) {
            budgetHeight(
                context,
                arrayList,
                recyclerHeight,
                picWidth,
                callback
            )
        }
    }

    /**
     * Works depth-first: each child's own image comes before its descendants', in the map's value
     * order. Recursion stops at empty sub-question maps.
     */
    private fun getChildImage(subQuestionsEntity: Map<String, BookQuestionBean>): ArrayList<String> {
        val list = ArrayList<String>()
        subQuestionsEntity.values.forEach {
            it.questionImageEntity?.imageItem?.let { imageItem -> list.add(imageItem.url) }
            list.addAll(getChildImage(it.subQuestionsEntity))
        }

        return list
    }
}
