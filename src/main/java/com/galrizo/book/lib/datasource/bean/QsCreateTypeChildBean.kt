/*
 * Holds one question type's list row mode and its answer entries.
 */
package com.galrizo.book.lib.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.BookQuestionType

class QsCreateTypeChildBean(type: BookQuestionType) : QsCreateTypeBean(type), MultiItemEntity {
    companion object {
        val TYPE_NORMAL = 1
        val TYPE_REMOVE = 2
    }

    var showType = TYPE_NORMAL
    var answerBean = mutableListOf<QsCreateMultiBean>()

    /**
     * Reports showType as the adapter item type, so TYPE_NORMAL and TYPE_REMOVE rows differ.
     */
    override val itemType: Int get() {
        return showType
    }

    /**
     * Clears the answers and leaves one entry with this type, then returns answerBean itself.
     */
    fun initAnswerBean(): MutableList<QsCreateMultiBean> {
        answerBean.clear()
        answerBean.add(QsCreateMultiBean().apply {
            qsType = this@QsCreateTypeChildBean.type
        })
        return answerBean
    }

}
