/*
 * subject starts empty and count starts at 0.
 */
package com.galrizo.book.api.response

/**
 * Number of class records of one subject.
 */
class RecordCount {
    var subject: String = ""
    var count: Int = 0
}
