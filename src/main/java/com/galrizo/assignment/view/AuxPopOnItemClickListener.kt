package com.galrizo.assignment.view

/**
 * Receives the entry the user tapped in the guide-line popup.
 */
interface AuxPopOnItemClickListener {
    fun onClick(d: AuxPopData)
}
