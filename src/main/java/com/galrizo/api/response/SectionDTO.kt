/*
 * Code, name and value triple that describes one section; here the code is a string.
 */
package com.galrizo.api.response

import java.io.Serializable

data class SectionDTO(
    val code: String,
    val name: String,
    val value: String
):Serializable
