/*
 * rows starts as an empty list, so it is non-null from the start.
 */
package com.galrizo.book.api.response

/**
 * One page of training records.
 */
class TrainingRecordResponse {
    var page: Int = 0
    var total: Int = 0
    var totalPage: Int = 0
    var rows: List<TrainingRow> = ArrayList()
}
