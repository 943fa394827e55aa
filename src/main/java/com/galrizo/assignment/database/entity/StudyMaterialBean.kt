/*
 * Mutable entity with an empty constructor and a full one. receivedId starts as an empty string,
 * sort as 0 and the rest as null.
 */
package com.galrizo.assignment.database.entity

import java.io.Serializable

/**
 * 作业学习资料（预习资料）本地保存，主键为 receivedId + sort
 */
class StudyMaterialBean : Serializable {
    var receivedId: String = ""
    var name: String? = null
    var url: String? = null
    var mediaType: Int? = null
    var extension: String? = null
    /**
     * Nullable despite the 0 default, so a null passed to the full constructor stays null.
     */
    var sort: Int? = 0

    constructor()

    constructor(receivedId: String, name: String?, url: String?, mediaType: Int?, extension: String?, sort: Int?) {
        this.receivedId = receivedId
        this.name = name
        this.url = url
        this.mediaType = mediaType
        this.extension = extension
        this.sort = sort
    }

    override fun toString(): String {
        return "StudyMaterialBean(receivedId=$receivedId, name=$name, url=$url, mediaType=$mediaType, extension=$extension, sort=$sort)"
    }
}
