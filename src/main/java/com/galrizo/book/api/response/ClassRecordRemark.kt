package com.galrizo.book.api.response

class ClassRecordRemark {
    var version = 0//版本号
    var remarkId = ""//批注ID
    /**
     * Values use the same text as ContentPosition.value.
     */
    var position = ""//批注位置(ANSWER, STEM, PHOTO)
    var url = ""// 批注地址
}
