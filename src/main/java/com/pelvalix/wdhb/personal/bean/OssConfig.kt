/*
 * Upload storage settings whose setters are private, so outside code can read them but not assign
 * them.
 */
package com.pelvalix.wdhb.personal.bean

/**
 *Description:阿里云上传的token bean
 */
class OssConfig {

    var endpoint: String? = null
        private set
    var accessKeyId: String? = null
        private set
    var accessKeySecret: String? = null
        private set
    var bucketName: String? = null
        private set

}
