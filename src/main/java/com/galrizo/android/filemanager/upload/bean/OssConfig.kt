/*
 * Storage settings filled by Gson under the serialized names. The setters are private, so Kotlin
 * callers can only read them; Gson writes the fields by reflection, and any key missing from the
 * JSON stays null.
 */
package com.galrizo.android.filemanager.upload.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OssConfig : Serializable {

    @SerializedName("accessKeyId")
    var accessKeyId: String? = null
        private set

    @SerializedName("accessKeySecret")
    var accessKeySecret: String? = null
        private set

    @SerializedName("bucketName")
    var bucketName: String? = null
        private set

    @SerializedName("endpoint")
    var endpoint: String? = null
        private set

    @SerializedName("site")
    var site: String? = null
        private set
}
