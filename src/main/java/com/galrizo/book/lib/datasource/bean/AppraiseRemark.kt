/*
 * Groups the handwriting remarks for the stem, the answer and any attached items, and is both
 * serializable and cloneable.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

class AppraiseRemark(
    val stemHandwriting: PositionRemark?,
    val answerHandwriting: PositionRemark?,
    val attachedHandwriting: List<PositionRemark>?
) : Serializable, Cloneable {

    /**
     * The copy is shallow: it shares the same PositionRemark objects and the same list.
     */
    public override fun clone(): AppraiseRemark = AppraiseRemark(
        stemHandwriting,
        answerHandwriting,
        attachedHandwriting
    )

    override fun toString(): String {
        return "AppraiseRemark(stemHandwriting=$stemHandwriting, answerHandwriting=$answerHandwriting, attachedHandwriting=$attachedHandwriting)"
    }
}
