/*
 * Holds a score outcome: the final score, whether it was granted, and a message.
 */
package com.galrizo.api.response

import java.io.Serializable

data class IntegralBean(
    val finalScore: Int,
    val hasGrant: Boolean,
    val message: String
) : Serializable
