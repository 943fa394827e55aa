/*
 * Builds a question-stem heading from a numbered prefix plus the type name, then wraps it in the
 * title_grade string resource and converts it to HTML text.
 */
package com.galrizo.book.lib.remark

import android.content.Context
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.scholl_book_library.R

/**
 * 题干标题格式为
 *
 * #第一小题：大题序号.类型
 * #其余小题：（小题序号）类型
 * #综合题：序号.类型
 */
object BookRemarkStemTitle {
    fun getTitle(context: Context, item: BookAnswerBeanWrapper, parentIndex: Int, index: Int): CharSequence {
        val questionType = QuestionType.getType(item.bean.questionType)
        var questionIndex = item.questionIndex
        var extraInfoFormatStr = ""
        var preFixStr = "（$questionIndex）"
        // The first sub-question takes the parent's 1-based number with a dot, so parentIndex 2
        // gives "3.". A self-created one also names its own index within the stem.
        if (index == 1) {
            questionIndex = parentIndex + 1
            preFixStr = "${questionIndex}."
            if (item.isSelfCreate) {
                extraInfoFormatStr = "（当前题干第${item.questionIndex}题）"
            }
        }
        // Comprehensive types always use the dot form, with whichever number was chosen above.
        preFixStr = if (questionType.isComprehensive) "${questionIndex}." else preFixStr
        return format(context, preFixStr + questionType.getName() + extraInfoFormatStr)
    }


    fun format(context: Context, str: String): CharSequence {
        return context.getString(R.string.title_grade, str, "").run(BaseUiUtil::convertData2Html)
    }

}
