/*
 * Holds a teaching platform's id and name, both empty strings by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * 教学平台 class
 */
class PlatFormResponse : Serializable {
    var id: String = ""
    var name: String = ""
}
