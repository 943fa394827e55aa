/*
 * Holds a pen's color string and stroke width; update resets any omitted argument to its default.
 */
package com.galrizo.book.lib.wrongreform

class PenConfig(
    var penColor: String = "#000",
    var penWidth: Float = 3f
) {
    fun update(penColor: String = "#000", penWidth: Float = 3f) {
        this.penColor = penColor
        this.penWidth = penWidth
    }
}
