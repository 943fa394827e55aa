/*
 * Holds a note's id, text and two JSON strings, and parses them through GsonUtils: imageContent
 * into PhotoWallEntity items and auxContent into an AuxContent, on every call with nothing cached.
 */
package com.galrizo.book.api.response

import android.text.TextUtils
import com.galrizo.book.api.util.GsonUtils
import com.galrizo.photowall.PhotoWallEntity
import java.io.Serializable

/**
 * 创建笔记返回实体
 */
class NoteWritingResponse() : Serializable, Cloneable {

    var auxContent: String? = "" //笔记和笔记对应的标记信息 json
    var content: String = ""
    var id: String = ""
    var images: MutableList<ImageRaw> = mutableListOf()
    var imageContent: String? = ""

    /**
     * Leaves images empty and the JSON fields at empty strings.
     */
    constructor(id: String, content: String) : this() {
        this.id = id
        this.content = content
    }

    constructor(
        id: String,
        content: String,
        images: MutableList<ImageRaw>,
        imageContent: String?,
        auxContent: String?
    ) : this() {
        this.id = id
        this.content = content
        this.images = images
        this.imageContent = imageContent
        this.auxContent = auxContent
    }

    /**
     * Shallow copy through Object.clone, so the images list is shared with the original and a
     * change to it shows in both.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {

        return super.clone()
    }
    fun getImgContent(): ArrayList<PhotoWallEntity> {
        val imgData= arrayListOf<PhotoWallEntity>()
        // Null or empty imageContent yields an empty list and skips parsing.
        if (!TextUtils.isEmpty(imageContent)) {
            imgData.addAll(GsonUtils.toList(imageContent,PhotoWallEntity::class.java) as MutableList<PhotoWallEntity>)
        }
        return imgData
    }


    /**
     *  笔记和笔记对应的标记信息
     */
    val auxContent_2: AuxContent?
        @JvmName("auxContent2") get() = getAuxContent_2()

    fun getAuxContent_2():AuxContent? {

        // Returns null for null or empty auxContent; otherwise it returns the parsed result.
        return if (TextUtils.isEmpty(auxContent)) null else GsonUtils.toBean(
            auxContent,
            AuxContent::class.java
        )
    }

}
