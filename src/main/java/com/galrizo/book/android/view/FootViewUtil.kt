/*
 * Builds footer views and keeps every one in a shared static list, so a single tag list can be
 * pushed to all of them at once. The views stay referenced until doRelease empties the list.
 */
package com.galrizo.book.android.view

import android.content.Context
import com.galrizo.book.api.response.LabelResponse

class FootViewUtil {

    companion object {
        private val answerFootViewList: MutableList<AnswerFootView> = ArrayList()

        fun getSingleFootView(context: Context?): AnswerFootView {
            // Each call creates and registers a new view; a null context throws.
            val answerFootView = AnswerFootView(context!!)
            answerFootViewList.add(answerFootView)
            return answerFootView
        }

        fun refreshFootLabelList(labelList: List<LabelResponse>) {
            for (answerFootView in answerFootViewList) {
                answerFootView.refreshLabelData(labelList)
            }
        }

        fun doRelease() {
            answerFootViewList.clear()
        }
    }
}
