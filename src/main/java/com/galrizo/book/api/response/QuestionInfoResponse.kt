/*
 * Pairs a question's base info and content, each non-null by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class QuestionInfoResponse : Serializable  {
    var baseInfo: BaseInfo = BaseInfo()
    var question: Content = Content()
}
