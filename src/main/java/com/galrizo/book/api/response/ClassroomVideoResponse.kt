/*
 * Both fields are nullable and start as null.
 */
package com.galrizo.book.api.response

/**
 * A classroom video: its cover picture and its address.
 */
class ClassroomVideoResponse {
    var cover: String? = null
    var video: String? = null
}
