/*
 * Code, name and value triple that describes one mark result option.
 */
package com.galrizo.api.response

import java.io.Serializable

data class MarkResultDTO(
    val code: Int,
    val name: String,
    val value: String
):Serializable
