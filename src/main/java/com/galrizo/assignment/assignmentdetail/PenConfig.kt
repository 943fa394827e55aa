/*
 * Holds a pen's color and width, and maps size index 0 to 3 to widths 1, 3, 5 and 7, with any
 * other index giving 3.
 */
package com.galrizo.assignment.assignmentdetail

class PenConfig(var penColor: String = "#32C5FF", var penWidth: Float = 3f) {

    fun update(penColor: String = "#32C5FF", penWidth: Float = 3f) {
        this.penColor = penColor
        this.penWidth = penWidth
    }

    companion object {
        fun getPenWidth(sizePosition: Int) : Float{
            return when (sizePosition) {
                0 -> 1f
                1 -> 3f
                2 -> 5f
                3 -> 7f
                else -> 3f
            }
        }
    }
}
