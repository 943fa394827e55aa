/*
 * Wraps a label response with two mutable flags, both starting false.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.LabelResponse

class EditLabel(var labelResponse: LabelResponse) {

    var isSame: Boolean = false
    var isEmpty: Boolean = false
}
