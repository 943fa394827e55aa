/*
 * Receives the guide-line choice picked in the popup.
 */
package com.galrizo.book.lib.view.aux_view

interface AuxPopOnItemClickListener {
    fun onClick(d: AuxPopData)
}
