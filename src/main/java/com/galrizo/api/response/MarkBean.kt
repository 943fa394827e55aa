/*
 * Mutable marking record for one question. markResult starts at 0, and every other field stays
 * null until it is assigned.
 */
package com.galrizo.api.response

import java.math.BigDecimal

class MarkBean {
    /**
     * 批改结果
     *
     */
    var markResult = 0

    /**
     * 试题ID
     *
     */
    var questionId: String? = null

    var receiver: Int? = null

    /**
     * 得分
     *
     */
    var score: BigDecimal? = null

    /**
     * 题型
     *
     */
    var questionType: String? = null
    var stemId: String? = null
}
