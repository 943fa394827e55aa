/*
 * Adds a string id to the inherited userId and name fields.
 */
package com.galrizo.book.api.request

import java.io.Serializable

class LabelUpdateVO : LabelCreateVO(), Serializable {
    var id: String = ""
}
