/*
 * Names a filter bar category and tags it with one of eight kind constants.
 */
package com.galrizo.book.lib.datasource.bean

/**
 * 筛选bar中的分类
 */
class FilterType(
    var name: String = "",
    val type: Type = Type.UNKNOWN
) {

    enum class Type {
        UNKNOWN,
        FROM,
        KNOWLEDGE_POINT,
        TIME,
        STATUE,
        LABEL,
        WRONG_COUNT,
        FREQUENCY_SORT
    }
}
