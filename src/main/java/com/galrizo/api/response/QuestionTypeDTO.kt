/*
 * Code, name and value triple that describes one question type.
 */
package com.galrizo.api.response

import java.io.Serializable

data class QuestionTypeDTO(
    val code: Int,
    val name: String,
    val value: String
):Serializable
