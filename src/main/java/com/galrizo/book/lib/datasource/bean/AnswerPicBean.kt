/*
 * Mutable holder that gathers the data of one answer picture. Every field starts with an empty
 * default except photoWallEntity and whMap, which start null.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.SignaturePath

class AnswerPicBean {

    var photoWallEntity:PhotoWallEntity?=null

    var whMap: PadWH? = null
    var rawImg: NoteContent = NoteContent()
    /**
     * The property is typed read-only, but its default value is a mutable list.
     */
    var images: List<ImageRaw> = mutableListOf()
    var tempPath: ArrayList<SignaturePath> = arrayListOf()

    var rawImgUrl: String = ""
    var picImgUrl: String = ""
    var addtionNote: AddtionNote = AddtionNote()

}
