/*
 * Locates something by region text, index and region id, defaulting to empty and zero.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class Position(
        var region: String = "",
        var index: Int = 0,
        var regionId: Int = 0
) : Serializable
