/*
 * Adapter item for a question being created; qsType sets both the view type, through its code, and
 * the option buttons that optionValue builds lazily.
 */
package com.galrizo.book.lib.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.BookQuestionType

import java.io.Serializable

class QsCreateMultiBean : Serializable, MultiItemEntity {
    var qsType = BookQuestionType.UNKNOWN

    private var optionValueList = ArrayList<QsCreateAnswerBean>()
    //选项 ABCD
    val optionValue: List<QsCreateAnswerBean>
        get() {
            // Once filled, the list is returned as it is, so changing qsType later does not
            // rebuild the options.
            if (optionValueList.isNotEmpty()) {
                return optionValueList
            }
            // Choice types get A to D plus + and - entries, and judgement gets √ and ×; any other
            // type leaves the list empty, so each read checks again.
            when (qsType) {
                BookQuestionType.SINGLE_CHOICE, BookQuestionType.INDEFINITE_CHOICE, BookQuestionType.MULTIPLE_CHOICE -> {
                    optionValueList.add(QsCreateAnswerBean("A"))
                    optionValueList.add(QsCreateAnswerBean("B"))
                    optionValueList.add(QsCreateAnswerBean("C"))
                    optionValueList.add(QsCreateAnswerBean("D"))
                    optionValueList.add(QsCreateAnswerBean("+"))
                    optionValueList.add(QsCreateAnswerBean("-"))
                }
                BookQuestionType.JUDGEMENT -> {
                    optionValueList.add(QsCreateAnswerBean("√"))
                    optionValueList.add(QsCreateAnswerBean("×"))
                }
                else -> optionValueList = ArrayList()
            }
            return optionValueList
        }

    override val itemType: Int get() {
        return qsType.code
    }

}
