/*
 * Holds a total count and a list of record rows, empty by default.
 */
package com.galrizo.book.api.response

class RecordListResponse {
    var total: Int = 0
    var rows: List<RecordRow> = ArrayList()
}
