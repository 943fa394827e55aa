/*
 * A serializable triple of nullable received, question and stem id strings.
 */
package com.galrizo.assignment.cache

import java.io.Serializable

data class AudioEntityJson(
    val receivedId: String?,
    val questionId: String?,
    val stemId: String?
) : Serializable
