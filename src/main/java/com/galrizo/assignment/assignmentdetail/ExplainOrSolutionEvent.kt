/*
 * Event carrying a solution-or-explanation flag, a position and an optional type.
 */
package com.galrizo.assignment.assignmentdetail

data class ExplainOrSolutionEvent(val isSolution: Boolean, val position: Int, val type: Int? = -1)
