/*
 * Mutable holder for pen colour, stroke width and a drawing-enabled flag, with the same defaults
 * at construction and on update.
 */
package com.galrizo.book.lib.wrongreform

class WrongQsPenConfig(
    penColor: String = "#32C5FF",
    penWidth: Float = 3.0f,
    canDraw: Boolean = true
) {
    var penColor = penColor
    var penWidth = penWidth
    var canDraw = canDraw

    /**
     * Omitted arguments revert to the defaults rather than keeping the current values.
     */
    fun update(
        penColor: String = "#32C5FF",
        penWidth: Float = 3.0f,
        canDraw: Boolean = true
    ){
        this.penColor = penColor
        this.penWidth = penWidth
        this.canDraw = canDraw
    }
}
