/*
 * Pairs a wrong question with its expanded state, initially collapsed.
 */
package com.galrizo.book.lib.datasource.bean

class WrongQuestionWrapper(
    var wrongQuestionBean: WrongQuestionBean
) {
    /**
     * 当前是否展开
     */
    var isUnfold: Boolean = false
}
