/*
 * Mastery state codes: 0 means mastered and 1 means not mastered.
 */
package com.galrizo.book.lib.databuriedpoint

object QuestionStatus {
    const val HAVE_MASTERED = 0    //已掌握
    const val FAILING_MASTERED = 1     //未掌握
}
