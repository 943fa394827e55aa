/*
 * Holds object-storage settings read from JSON; the setters are private, so Gson fills the
 * annotated fields by reflection and callers can only read them.
 */
package com.galrizo.book.lib.datasource.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description oss配置
 */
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
