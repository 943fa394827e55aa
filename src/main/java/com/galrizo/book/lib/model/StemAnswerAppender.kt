/*
 * Appends a value to the list under a stem id, creating the list on first use, so repeated calls
 * keep values in call order.
 */
package com.galrizo.book.lib.model

internal object StemAnswerAppender :
    (String, String, MutableMap<String, ArrayList<String>>) -> Unit {
    override fun invoke(stemId: String, stemAnswer: String, keysAnswer: MutableMap<String, ArrayList<String>>) {
        val keyAnswers = keysAnswer[stemId] ?: arrayListOf()
        keyAnswers.add(stemAnswer)
        keysAnswer[stemId] = keyAnswers
    }
}
