package com.galrizo.book.lib.cache

import com.galrizo.book.lib.datasource.bean.BookQuestionBean
import com.galrizo.photowall.PhotoWallEntity
import java.io.Serializable

/**
 * One answer page: its strokes, its pictures and the id of its uploaded remark.
 */
class AnswerCacheBean(
    var bean: BookQuestionBean?,
    var remarkCache: RemarkCacheBean?,
    var images: ArrayList<PhotoWallEntity>,
    var remarkId: String? = null
) : Serializable
