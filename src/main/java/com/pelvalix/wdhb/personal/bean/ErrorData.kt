package com.pelvalix.wdhb.personal.bean

/**
 * @property code Int
 * @property message String
 */
data class ErrorData(val code: Int, val message: String)
