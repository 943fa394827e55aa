/*
 * Content positions, each paired with a matching string value.
 */
package com.galrizo.book.api.response

/**
 *
--题目内容位置
 **/
enum class ContentPosition(val value: String) {

    ANSWER("ANSWER"),
    STEM("STEM"),
    PHOTO("PHOTO");

    /**
     * Exact, case-sensitive scan over all constants that returns null for unknown strings. As an
     * instance method, it must be called on some constant.
     */
    fun getByValue(value: String): ContentPosition? {
        val values = values()
        for (position in values) {
            if (position.value == value) {
                return position
            }
        }
        return null
    }

}
