/*
 * Wraps a single name as a serializable value object.
 */
package com.galrizo.api.response

import java.io.Serializable

data class KnowLedge(
    val name: String
):Serializable
