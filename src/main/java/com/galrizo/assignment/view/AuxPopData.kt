package com.galrizo.assignment.view

/**
 * One popup row: guide-line type, drawable resource id, label.
 */
data class AuxPopData(
    val auxType: Int,
    val icon: Int,
    val text: String
)
