/*
 * Holds one guide-line choice: its type code, icon resource and label.
 */
package com.galrizo.book.lib.view.aux_view

data class AuxPopData(val auxType: Int,
                      val icon: Int,
                      val text: String) {
}
