/*
 * Serializable pair of an aux type and new flag, printed by type only.
 */
package com.galrizo.assignment.datasource.bean

import java.io.Serializable

class AuxContent(var auxType: Int, var isNew: Boolean) : Serializable {
    override fun toString(): String {
        return "AuxContent(auxType=$auxType)"
    }
}
