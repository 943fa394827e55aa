/*
 * Serializable aux type with an isNew flag; toString omits isNew.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class AuxContent (var auxType:Int, var isNew:Boolean) : Serializable {
    override fun toString(): String {
        return "AuxContent(auxType=$auxType)"
    }
}
