/*
 * Every constructor parameter has a default, so callers can pass only the fields they set.
 */
package com.galrizo.book.api.request

import java.io.Serializable

class NoteBookCreateVo(
    var name: String = "",
    var subjectCode: String = "",
    var userId: Int = 0,
    var studySectionCode: String = "",
    var lineType: String = ""
) : Serializable
