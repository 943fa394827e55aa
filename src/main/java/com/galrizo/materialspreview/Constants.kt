/*
 * Holds the shared log tag used by the player classes' debug logging.
 */
package com.galrizo.materialspreview

object Constants {

    const val LIB_TAG = "M_P"

}
