/*
 * Holds one audio item's source, title and playback progress, which the player callbacks update.
 */
package com.galrizo.materialspreview.aplay

data class AudioEntity(
    var url: String,
    var title: String,
    var playTime: Long? = 0L,
    var time: Long? = 0L,
    var isPlay: Boolean? = false,
    var tag: String? = "",
    var state: Int? = -1
)
