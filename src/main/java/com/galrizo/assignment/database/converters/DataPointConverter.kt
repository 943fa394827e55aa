/*
 * Converts data-point content to and from its stored string form.
 */
package com.galrizo.assignment.database.converters

class DataPointConverter {

    fun localToType(content: DataPointContent?): String? {
        content ?: return null
        return content.string
    }

    fun stringToLocal(content: String?): DataPointContent? {
        // A blank but non-empty string is still wrapped, though its getters then return null.
        return if (content == null || content.isEmpty()) {
            null
        } else DataPointContent(content)
    }
}
