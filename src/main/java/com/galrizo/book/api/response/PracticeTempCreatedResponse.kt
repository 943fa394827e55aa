/*
 * Returns the id of a newly created temporary practice, empty by default.
 */
package com.galrizo.book.api.response

class PracticeTempCreatedResponse {
    var practiceId: String = ""
}
