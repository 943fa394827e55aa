/*
 * Labels the stem, answer and attachment regions with display names and codes 0 to 2.
 */
package com.galrizo.book.lib.enums

enum class BookContentRegion(var typeName: String, var typeCode: Int) {
    STEM_REGION("题干区", 0),
    ANSWER_REGION("作答区", 1),
    ATTACH_REGION("附件区", 2)
}
