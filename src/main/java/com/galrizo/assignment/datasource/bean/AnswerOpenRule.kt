/*
 * Decides whether answers may be shown, from an open mode, an open timestamp in milliseconds and
 * marked or submitted flags fixed at construction.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.AnswerOpenMode
import com.galrizo.assignment.datasource.enum_.AnswerOpenModeEnum
import java.io.Serializable

class AnswerOpenRule(private val answerOpenMode: AnswerOpenMode
                     , private val answerOpenTime: Long
                     , private val isMarket: Boolean = false
                     , private val isSubmit: Boolean = false) : Serializable {

    fun canShowAnswer(): Boolean {
        // Because && binds before ||, each flag counts only for its own mode; timing opens once
        // the clock reaches answerOpenTime, equality included, and any other mode code gives
        // false.
        val isAnswerOpen = answerOpenMode.code == AnswerOpenModeEnum.AFTER_MARKED.code &&
                isMarket ||
                answerOpenMode.code == AnswerOpenModeEnum.AFTER_SUBMITTED.code &&
                isSubmit ||
                answerOpenMode.code == AnswerOpenModeEnum.TIMING.code &&
                System.currentTimeMillis() - answerOpenTime >= 0
        return isAnswerOpen
    }
}
