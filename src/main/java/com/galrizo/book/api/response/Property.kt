/*
 * Describes a question's difficulty, id, knowledges list, name, subject and type, all empty by
 * default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class Property : Serializable {
    var difficulty: String = ""
    var id: String = ""
    var knowledges: List<Knowledges> = ArrayList()
    var name: String = ""
    var subject: String = ""
    var type: String = ""
}
