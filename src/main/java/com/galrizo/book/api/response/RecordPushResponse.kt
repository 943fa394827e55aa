/*
 * Returns the id, real creation time and image of a pushed record.
 */
package com.galrizo.book.api.response

class RecordPushResponse {
    var id: String = ""
    var realCreateTime: String = ""
    var image: String = ""
}
