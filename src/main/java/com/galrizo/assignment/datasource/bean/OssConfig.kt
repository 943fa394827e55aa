/*
 * Object-storage settings filled by Gson from site, bucket name, endpoint and access key pair
 * fields. The setters are private, so outside code can read these values but never assign them.
 */
package com.galrizo.assignment.datasource.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OssConfig : Serializable {
    @SerializedName("site")
    var site: String? = null
        private set

    @SerializedName("bucketName")
    var bucketName: String? = null
        private set

    @SerializedName("endpoint")
    var endpoint: String? = null
        private set

    @SerializedName("accessKeyId")
    var accessKeyId: String? = null
        private set

    @SerializedName("accessKeySecret")
    var accessKeySecret: String? = null
        private set
}
