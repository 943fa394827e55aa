/*
 * Holds an answer's image, an extra note and a map of PadWH values keyed by Int, and parses the
 * note's stored text into a NoteContent through GsonUtils when asked.
 */
package com.galrizo.book.lib.datasource.bean

import android.text.TextUtils
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.utils.GsonUtils

class AnswerDataBean {

    var answerRaw: ImageRaw = ImageRaw()

    var addtionNote: AddtionNote = AddtionNote()

    var whMap: Map<Int, PadWH> = LinkedHashMap()

    fun getAddtionContent(): NoteContent? {
        // A null or zero-length contentValue yields null and never reaches the parser.
        if(TextUtils.isEmpty(addtionNote.contentValue)){
            return null
        }
        return GsonUtils.toBean(addtionNote.contentValue,NoteContent::class.java)
    }
}
