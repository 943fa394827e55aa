/*
 * Mutable serializable record that links a user id to one subject's code and name.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class UserSubjectResponse : Serializable {
    var userId = 0
    var id = ""
    var subjectCode = ""
    var subjectName = ""
    var isSystem = false
}
