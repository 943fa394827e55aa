/*
 * Default helpers that an adapter mixes in to bind a choice question and build its title.
 * handleAnswerObjective connects ChooseQuestionLayout to the item: it writes picks back into
 * item.option, fills or clears the options and sets single or multiple selection from the item
 * type. getTitleStr chooses one of three title forms.
 */
package com.galrizo.book.lib.wrongreform

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.view.ChooseQuestionLayout
import com.galrizo.scholl_book_library.R

internal interface BookRightDelegate {
    fun handleAnswerObjective(helper: BaseViewHolder, item: BookAnswerBeanWrapper) {
        val view = helper.getView<ChooseQuestionLayout>(R.id.cqlChoose)
        // A null pick is ignored, so the earlier item.option stays.
        view.callBack = ChooseQuestionLayout.CallBack { option -> if (option != null) item.option = option }
        if (item.bean.objectiveOptionList.isNullOrEmpty()) {
            // Clears option views left over from a recycled holder.
            view.removeAllViews()
            view.invalidate()
        } else {
            item.bean.objectiveOptionList?.let {
                // item.option is passed so a saved choice is shown again once resumeSelect runs.
                view.setContent(it, item.option)
                view.resumeSelect()
            }
        }
        // Only single-choice and judgement questions allow one pick; every other type allows
        // several.
        if (item.itemType == QuestionType.SINGLE_CHOICE.code || item.itemType == QuestionType.JUDGEMENT.code) {
            view.setMode(ChooseQuestionLayout.Mode.SINGLE)
        } else {
            view.setMode(ChooseQuestionLayout.Mode.MULTIPLE)
        }
    }

    fun getTitleStr(context: Context, item: BookAnswerBeanWrapper): CharSequence {
        // A sub-question gives "(2)" plus the type name and a space for index 2, formatted through
        // title_grade and converted from HTML.
        return if (item.isSub) {
            BaseUiUtil.convertData2Html(
                context.getString(
                    R.string.title_grade,
                    "(" + item.questionIndex + ")" + QuestionType.getType(item.bean.questionType).getName() + " ",
                    ""
                )
            )
        } else {
            if (item.isSelfCreate) {
                // A self-created question gives "3." plus the type name for index 3.
                BaseUiUtil.convertData2Html(
                    context.getString(
                        R.string.title_grade,
                        item.questionIndex.toString() + "." + QuestionType.getType(item.bean.questionType).getName(),
                        ""
                    )
                )
            } else {
                // Any other question shows only the type name, with no number and no HTML
                // conversion.
                QuestionType.getType(item.bean.questionType).getName()
            }
        }
    }


}
