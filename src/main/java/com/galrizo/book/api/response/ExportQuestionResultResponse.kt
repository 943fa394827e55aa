package com.galrizo.book.api.response

/**
 * 导出试题结果
 * @property success Boolean?
 * @property exportTempUrl String?
 * @property exportUrl String?
 * @property exportId String
 * @property questionNumber Int
 * @property message String?
 * @constructor
 */
data class ExportQuestionResultResponse(
    val success: Boolean?,
    val message: String?,
    val exportId: String,
    val exportTempUrl: String?,
    val exportUrl: String?,
    val questionNumber: Int
)
