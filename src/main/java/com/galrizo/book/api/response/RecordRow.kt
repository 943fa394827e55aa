/*
 * Describes one record with its names, teacher, class, times, collected flag and per-kind counts.
 * Each field is mapped by @SerializedName to a key of the same name.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecordRow : Serializable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("customName")
    var customName: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("teacherName")
    var teacherName: String = ""

    @SerializedName("className")
    var className: String = ""

    /**
     * Kept as text and set to "0" rather than empty, unlike the other string fields.
     */
    @SerializedName("classTime")
    var classTime: String = "0"

    /**
     * Same string default of "0" as classTime.
     */
    @SerializedName("useTime")
    var useTime: String = "0"

    @SerializedName("collected")
    var collected: Boolean = false

    @SerializedName("screenPushCount")
    var screenPushCount: Int = 0

    @SerializedName("realVideoCount")
    var realVideoCount: Int = 0

    @SerializedName("blankboardCount")
    var blankboardCount: Int = 0

    @SerializedName("interactiveCount")
    var interactiveCount: Int = 0

    @SerializedName("broadcastScreenCount")
    var broadcastScreenCount: Int = 0


}
