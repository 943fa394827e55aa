/*
 * Request pairing a subject's id with its new name; both nullable.
 */
package com.galrizo.book.api.request

class UserSubjectUpdateVO(
    var id: Long? = 0,
    var subjectName: String? = ""
)
