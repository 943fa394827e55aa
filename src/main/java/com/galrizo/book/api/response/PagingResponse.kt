/*
 * Data class that pages SubjectRows; all five fields take part in equals and copy.
 */
package com.galrizo.book.api.response

data class PagingResponse(
    var page: Int,
    var pageLength: Int,
    var rows: ArrayList<SubjectRows>,
    var total: Int,
    var totalPage: Int
)
