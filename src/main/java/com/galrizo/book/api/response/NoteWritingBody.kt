/*
 * Serializable data class; content and imageContent default to null but auxContent to empty, and
 * remoteName is left out of equals and copy.
 */
package com.galrizo.book.api.response

import java.io.Serializable

data class NoteWritingBody(
    var content: String? = null,
    var imageContent: String? = null,
    var auxContent: String? = ""
) : Serializable {
    var remoteName:String=""
}
