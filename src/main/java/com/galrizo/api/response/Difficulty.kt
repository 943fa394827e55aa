/*
 * Holds a difficulty as a code, a name and a value.
 */
package com.galrizo.api.response

import java.io.Serializable

data class Difficulty(
        val code: Int,
        val name: String,
        val value: String
): Serializable
