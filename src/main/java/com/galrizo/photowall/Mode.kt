/*
 * Enum pairing a numeric code with a string value for each mode.
 */
package com.galrizo.photowall

enum class Mode(val code: Int, val value: String) {
    FIT(0, "fit"), LIMIT(1, "limit");

    override fun toString(): String {
        return "Mode(code=$code, value='$value')"
    }
}
