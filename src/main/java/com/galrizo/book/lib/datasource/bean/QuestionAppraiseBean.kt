/*
 * Records one student's appraisal selection and content items, copyable through clone.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

class QuestionAppraiseBean:Serializable,Cloneable {
    var isChecked: Boolean = false
    var studentUserId:Int? = null
    var studentUserName = ""
    val answerAppraiseContentItem = mutableListOf<AppraiseContentItem>()

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
