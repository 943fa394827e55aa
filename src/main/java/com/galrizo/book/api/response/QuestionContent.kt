/*
 * Bundles a question's property data with its content, each starting as a fresh empty object.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class QuestionContent : Serializable {
    var property: Property = Property()
    var content: Content = Content()
}
