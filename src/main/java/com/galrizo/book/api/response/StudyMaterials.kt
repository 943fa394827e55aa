package com.galrizo.book.api.response

import java.io.Serializable

/**
 * Study materials
 *
 */
class StudyMaterials : Serializable {
    /**
     * 音频时长 duration : 30
     */
    var duration = 0
    /**
     * 文件序号 sort : 1
     */
    var sort = 0
    /**
     * mp3 extension :
     */
    var extension = ""
    /**
     * Defaults to an empty string, like the other text fields, so an unset value is never null.
     */
    var mediaType = ""
    /**
     * maths-00005.jpg name :
     */
    var name = ""
    /**
     * 缩略图地址 thumbnail
     */
    var thumbnail = ""
    /**
     * 文件地址 url
     */
    var url = ""
}
