/*
 * Holds a mark result that defaults to MARKED when none is given.
 */
package com.galrizo.api.response

data class MDMarkBean(
    var markResult: String = "MARKED"
)
