/*
 * Room row for one note inside a notebook, keyed by the notebook id and note id joined together.
 * The note body is stored as JSON in newContent, parsed on demand into a NoteContent and cached in
 * the non-persisted tempNoteContent. Labels and images are also kept as JSON strings and decoded
 * by getters. The needUpdate flag is the value NoteSourceDao can filter on.
 */
package com.galrizo.book.lib.database.entity

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity

/**
 * 源文件数据库
 */

@Entity(tableName = NoteSourceEntity.DATABASE_TABLE_NAME)
class NoteSourceEntity {
    constructor()

    constructor(noteBookId: String, noteId: String, content: String) {
        // The key is the two ids joined with no separator; for example, notebook 12 and note 3
        // give 123.
        id = noteBookId + noteId
        this.noteBookId = noteBookId
        this.noteId = noteId
        // Only newContent is set here. content keeps its default empty NoteContent, and the parse
        // cache starts empty.
        newContent = content
    }

    /**
     * 笔记本id
     */
    @ColumnInfo(name = COLUMN_NOTE_BOOK_ID)
    var noteBookId: String? = null

    /**
     * 笔记id
     */
    @ColumnInfo(name = COLUMN_NOTE_ID)
    var noteId: String? = null

    /**
     * 笔记本id与笔记id拼接的主键
     */
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NOTE_UPDATE_TIME)
    var id: String? = null


    /**
     * 笔记内容
     */
    @ColumnInfo(name = COLUMN_NOTE_CONTENT)
    var content: NoteContent? = NoteContent()


    /**
     * 笔记内容（json）
     */
    @ColumnInfo(name = COLUMN_NEW_NOTE_CONTENT)
    var newContent: String? = ""


    /**
     * 笔记知识点
     */
    @ColumnInfo(name = COLUMN_NOTE_LABEL_LIST)
    var knowledgeList = ""


    /**
     * Decodes the labels from knowledgeList on every read and keeps no cached copy. Editing the
     * returned list changes nothing until the list is assigned back.
     */
    @Suppress("UNCHECKED_CAST")
    var noteLabelList: List<LableGetResponse>?
        get() = GsonUtils.toList(knowledgeList, LableGetResponse::class.java)
        set(labelData) {
            // Null clears the stored labels to an empty string, and a null result from the
            // serializer also stores an empty string.
            if (labelData != null) {
                knowledgeList = GsonUtils.toGsonString(labelData) ?: ""
            } else {
                knowledgeList = ""
            }
        }


    /**
     * 笔记图片
     *
     * [PhotoWallEntity]
     */
    @ColumnInfo(name = COLUMN_IMAGE_CONTENT)
    var imageContent: String? = ""

    /**
     * 由 [newContent] 解析出的笔记内容缓存
     */
    @Ignore
    var tempNoteContent : NoteContent? = null

    /**
     * Returns the cached parse if one exists. Otherwise it parses newContent once and caches the
     * result, using an empty NoteContent when the text is empty or the parse yields null. A later
     * change to newContent does not refresh the cache.
     */
    val noteContent: NoteContent get() {
        tempNoteContent?.let { return it }
        if(newContent.isNullOrEmpty()) {
            NoteContent().let {
                tempNoteContent = it
                return it
            }
        }
        return (GsonUtils.toBean(newContent, NoteContent::class.java) ?: NoteContent()).also {
            tempNoteContent = it
        }
    }


    /**
     * Parses imageContent on every call. Empty text, or a null parse result, gives an empty list.
     */
    val imageContentList: List<PhotoWallEntity> get() {
        if (TextUtils.isEmpty(imageContent)) {
            return mutableListOf()
        }
        return GsonUtils.toList(imageContent, PhotoWallEntity::class.java) ?: mutableListOf()
    }

    /**
     * 是否需要更新
     */
    @ColumnInfo(name = COLUMN_NEED_UPDATE)
    var needUpdate = false

    var isNeedUpdate: Boolean
        get() = needUpdate
        /**
         * Without the JvmName, this setter would compile to setNeedUpdate and clash with the
         * setter of the needUpdate property. The property has no backing field, so Room adds no
         * column for it.
         */
        @JvmName("setIsNeedUpdate") set(value) {
            needUpdate = value
        }

    companion object {
        /**
         * 数据库持久化表名
         */
        const val DATABASE_TABLE_NAME = "tb_NoteSourceEntity"

        /**
         * 字段名称
         */
        const val COLUMN_NOTE_CONTENT = "content"

        /**
         * 字段名称
         */
        const val COLUMN_NOTE_UPDATE_TIME = "updateTime"


        /**
         * 字段名称
         */
        const val COLUMN_NEED_UPDATE = "needUpdate"

        /**
         * 字段名称
         */
        const val COLUMN_NEW_NOTE_CONTENT = "newContent"

        /**
         * 笔记知识点
         */
        const val COLUMN_NOTE_LABEL_LIST = "labelList"


        /**
         * 字段名称
         * 笔记本id
         */
        const val COLUMN_NOTE_BOOK_ID = "noteBookId"

        /**
         * 字段名称
         * 笔记id
         */
        const val COLUMN_NOTE_ID = "noteId"


        /**
         * 笔记图片
         */
        const val COLUMN_IMAGE_CONTENT = "imageContent"
    }
}
