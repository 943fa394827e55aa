/*
 * Three string fields; markResult is nullable but starts empty rather than null.
 */
package com.galrizo.book.api.request

class BookRemarkReviewRequest {
    var markResult: String? = ""
    var questionType: String = ""
    var stemId: String = ""
}
