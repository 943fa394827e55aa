/*
 * A serializable record of one study material, with type names kept as constants. The constructor
 * values are fixed, while isPlay, playedTime and time are mutable playback state written by the
 * audio listeners.
 */
package com.galrizo.assignment.materials

import java.io.Serializable

data class MaterialsEntity(
    val sort: Int? = 0,
    val type: String,
    val title: String,
    val url: String,
    val path: String,
    val iconResId: Int? = null,
    val typeTextColor: String? = "#595959",
    val typeTextSize: Int? = 14,
    val titleTextSize: Int? = 19
) : Serializable {

    /**
     * Properties declared in the body are left out of the data class's equals, hashCode, copy and
     * toString.
     */
    var isPlay: Boolean = false

    var playedTime = 0L

    /**
     * A value of 0 means the duration is not known yet.
     */
    var time: Long = 0

    companion object {

        const val IMAGE = "image"

        const val AUDIO = "audio"

        const val VIDEO = "video"

        const val WORD = "word"

        const val PPT = "ppt"

        const val PDF = "pdf"

        const val EXCEL = "excel"

        const val OTHER = "other"
    }

}
