package com.galrizo.book.api.response

/**
 * Immutable export result whose fields, except questionNumber, are nullable.
 */
data class ExportQuestionResponse(
    val success: Boolean?,
    val message: String?,
    val exportId: String?,
    val exportTempUrl: String?,
    val exportUrl: String?,
    val questionNumber: Int
)
