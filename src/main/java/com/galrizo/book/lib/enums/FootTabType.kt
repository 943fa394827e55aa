/*
 * Defines two bottom tabs, question explanation and similar-question recommendation, coded 0 and
 * 1.
 */
package com.galrizo.book.lib.enums

/**
 * 底部tab类型
 */
enum class FootTabType(var typeName: String, var typeCode: Int) {
    QS_EXPLAIN("试题讲解", 0), // 0试题讲解
    SIMILAR_QS("相似题推荐", 1) // 1相似题推荐
}
