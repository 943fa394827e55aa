/*
 * Holds id, notebook id, creation time and sort order; numbers default to zero.
 */
package com.galrizo.book.api.response

class LableAddResponse {
    var createTime: Long = 0
    var noteSort: Long = 0
    var id: String = ""
    var notebookId: String = ""
}
