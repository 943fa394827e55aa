/*
 * Attaches a checked flag, initially false, to a label response.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.LabelResponse

class WrongLabel(
    var labelResponse: LabelResponse,
    var isCheck: Boolean = false
)
