/*
 * Serializable carrier pairing a numeric code with a name and string value.
 */
package com.galrizo.api.response

import java.io.Serializable

data class SubmitStateDTO(
    val code: Int,
    val name: String,
    val value: String
) : Serializable
