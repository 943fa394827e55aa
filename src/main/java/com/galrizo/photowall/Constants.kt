/*
 * Shared constants: the log tag used in the library's Log calls and a default height value.
 */
package com.galrizo.photowall

object Constants {
    const val LIB_TAG = "PhotoWall"
    const val UNIT_PAPER_HEIGHT_DEFAULT = 300
}
