/*
 * Stores a NoteContent as gzip-compressed JSON bytes. converter serializes with Gson and then
 * compresses, and revert undoes both steps in reverse order.
 */
package com.galrizo.book.lib.database.converter

import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.assignment.utils.GZipUtil
import com.google.gson.Gson

/**
 * 笔记转换器
 */
class NoteConverter {


    fun revert(content: ByteArray?): NoteContent {
        val contentStr = GZipUtil.unCompress(content)
        return Gson().fromJson(contentStr, NoteContent::class.java)
    }

    fun converter(noteContent: NoteContent): ByteArray {
        val unCompressContent = Gson().toJson(noteContent)
        return GZipUtil.compressByte(unCompressContent)
    }

}
