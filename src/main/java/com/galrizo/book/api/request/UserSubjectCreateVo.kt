/*
 * Holds one non-null subject name in a mutable property.
 */
package com.galrizo.book.api.request

class UserSubjectCreateVo(
    var subjectName: String
)
