package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.NoteWritingResponse

/**
 * 在获取笔迹中,通过包装类,将对应的position关联起来
 */
class NoteWritingResponseWrapper(
    /**@desc                    笔迹库的笔记结构*/
    var noteWritingResponse: NoteWritingResponse,
    /**@desc                    笔记position*/
    var position: String,
    /**@desc                    历史版本*/
    var version: Int
)
