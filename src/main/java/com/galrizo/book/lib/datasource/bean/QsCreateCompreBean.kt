/*
 * Adapter item for building a comprehensive question: type picks the add row or a normal row, and
 * typeList builds the question-type choices lazily, once per instance.
 */
package com.galrizo.book.lib.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.BookQuestionType

/**
 * @Description 创建，综合题bean
 */
class QsCreateCompreBean(var type: Int = TYPE_ADD):MultiItemEntity {

    /**
     * Stays null until typeList is first read; later reads return this same list, so edits to it
     * persist.
     */
    private var typeListCache: MutableList<QsCreateTypeChildBean>? = null

    companion object {
        val TYPE_NORMAL: Int = 2 //普通类型
        val TYPE_ADD: Int = 1 //增加类型
    }

    val typeList:MutableList<QsCreateTypeChildBean>
        get() = typeListCache?: run {
            val typeList = ArrayList<QsCreateTypeChildBean>()
            typeListCache = typeList
            // Six concrete types come first in fixed order; the UNKNOWN entry goes last, and only
            // it gets TYPE_REMOVE.
            typeList.add(QsCreateTypeChildBean(BookQuestionType.SINGLE_CHOICE))
            typeList.add(QsCreateTypeChildBean(BookQuestionType.MULTIPLE_CHOICE))
            typeList.add(QsCreateTypeChildBean(BookQuestionType.JUDGEMENT))
            typeList.add(QsCreateTypeChildBean(BookQuestionType.COMPLETION))
            typeList.add(QsCreateTypeChildBean(BookQuestionType.INDEFINITE_CHOICE))
            typeList.add(QsCreateTypeChildBean(BookQuestionType.FREE_RESPONSE))
            //末尾默认情况下不显示
            val qsCreateTypeChildBean = QsCreateTypeChildBean(BookQuestionType.UNKNOWN)
            qsCreateTypeChildBean.showType = QsCreateTypeChildBean.TYPE_REMOVE
            typeList.add(qsCreateTypeChildBean)
            typeList
        }

    override val itemType: Int get() {
        return type
    }


}
