/*
 * Shared constants naming the preference store and keys for the pen's color and size, plus two
 * unit paper heights.
 */
package com.galrizo.assignment

object AssignmentConstants {
    const val ASSIGNMENT_PEN_PREF_NAME = "assignmentPenPref"
    const val ASSIGNMENT_PEN_COLOR_KEY = "assignmentPenColor"
    const val ASSIGNMENT_PEN_SIZE_KEY = "assignmentPenSize"

    const val UNIT_PAPER_HEIGHT_AND = 300
    const val UNIT_PAPER_HEIGHT_INK = 350
}
