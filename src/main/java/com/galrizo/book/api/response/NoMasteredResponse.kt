/*
 * Single-field holder that keeps its count as a string, empty by default.
 */
package com.galrizo.book.api.response

class NoMasteredResponse {
    var count: String = ""
}
