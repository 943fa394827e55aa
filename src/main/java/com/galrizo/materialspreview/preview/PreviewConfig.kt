/*
 * Holds the e-ink flag; build() returns the same instance for chaining.
 */
package com.galrizo.materialspreview.preview

class PreviewConfig {

    var isEInk = false

    fun build(): PreviewConfig {
        return this
    }


}
