/*
 * Wraps a single name, empty by default, in a Serializable class.
 */
package com.galrizo.book.api.request

import java.io.Serializable

class NoteBookUpdateDTO(
    var name: String = ""
) : Serializable
