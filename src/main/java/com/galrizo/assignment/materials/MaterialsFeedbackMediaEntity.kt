/*
 * Describes one feedback media file as a serializable list item, and its itemType is the MediaType
 * code the adapter uses to choose a row layout. The path constructors derive extension from the
 * path with getSuffixByPath. The empty constructor keeps extension "mp3" and type AUDIO.
 */
package com.galrizo.assignment.materials

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.utils.getSuffixByPath

import java.io.Serializable

class MaterialsFeedbackMediaEntity : MultiItemEntity, Serializable {
    /** 序号 **/
    var order: Int = 0
    /** 后缀名 **/
    var extension: String = "mp3"
    /** 媒体类型 **/
    var type: MediaType = MediaType.AUDIO
    /** 路径 **/
    var path: String? = null
    /** 是否正在播放 **/
    var isPlay: Boolean? = false
    /** 播放时间 **/
    var playedTime: Long? = 0
    /** 音频时长 **/
    var time: Long? = 0

    /** 点评课需要的属性 **/
    var reviewPath: String = ""
    /**
     * Stored as width then height, which the adapter passes to getHeightByWidthRatio. At (0, 0) no
     * real size is known.
     */
    var reviewImageSize: Pair<Int, Int> = Pair(0, 0)
    var explainPath: String = ""
    var explainImageSize: Pair<Int, Int> = Pair(0, 0)
    /**
     * When this is false, the adapter hides the row's delete button.
     */
    var canDelete: Boolean = true

    constructor()
    constructor(order: Int, type: MediaType, path: String) {
        this.order = order
        this.type = type
        this.path = path
        this.extension = getSuffixByPath(path)
    }

    constructor(order: Int, type: MediaType, path: String, time: Long?) {
        this.order = order
        this.type = type
        this.path = path
        this.time = time
        this.extension = getSuffixByPath(path)
    }

    /**
     * Changing type changes the row layout. Its code needs a matching addItemType entry for the
     * row to be bound.
     */
    override val itemType: Int
        get() = type.code

    /**
     * canDelete is left out of this text.
     */
    override fun toString(): String {
        return "MaterialsFeedbackMediaEntity(order=$order, extension='$extension', type=$type, path=$path, isPlay=$isPlay, playedTime=$playedTime, time=$time, reviewPath='$reviewPath', reviewImageSize=$reviewImageSize, explainPath='$explainPath', explainImageSize=$explainImageSize)"
    }

}
