/*
 * Serializable holder of a type label, an optional icon resource and a text colour.
 */
package com.galrizo.assignment.materials

import java.io.Serializable

data class TypeRes(
    var type: String,
    var iconRes: Int? = null,
    var typeTextColor: String = "#595959"
) : Serializable
