/*
 * Carries a record's raw images, tip text and parsed writing results.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.BaseImg

class RecordExtraBean {
    var rawBitmap = mutableListOf<BaseImg>()
    var tipText: String = ""
    /** 解析结果*/
    var noteWritingResponse: MutableList<NoteWritingResponseWrapper> = mutableListOf()

    //是否 存在 解析结果
    fun getKey() = if (noteWritingResponse.isEmpty()) "" else noteWritingResponse[0].noteWritingResponse.id
}
