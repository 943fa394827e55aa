/*
 * Pairs a record type with a count that defaults to zero.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.lib.enums.RecordType

class RecordFragmentTypeBean(
    val typeRecordType: RecordType,
    val count: Int = 0
)
