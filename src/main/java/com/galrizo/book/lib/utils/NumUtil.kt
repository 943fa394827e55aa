/*
 * Extracts digits: "ab12c34" gives "12", and null input gives null.
 */
package com.galrizo.book.lib.utils

object NumUtil {
    /**
     * The first run of digits in the text, or null when it has none.
     */
    fun getNumbers(text: String?): String? = text?.let { Regex("\\d+").find(it)?.value }
}
