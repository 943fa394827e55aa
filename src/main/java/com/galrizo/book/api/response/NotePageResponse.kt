/*
 * Data class that extends NotePageCreateVO with an id and Long timestamps.
 */
package com.galrizo.book.api.response

import com.galrizo.book.api.request.NotePageCreateVO

data class NotePageResponse(
    val id: String,
    val createTime: Long,
    val updateTime: Long) : NotePageCreateVO() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var knowledgeList: MutableList<LableGetResponse> = mutableListOf()
    }
