/*
 * Common contract for upload payloads: a typed value plus two md5 strings, one for storage and one
 * for the file service. Reading ossMd5 or value may throw IOException.
 */
package com.galrizo.android.filemanager.upload.bean

import java.io.IOException
import java.io.Serializable

interface UploadValueType<T : Serializable> : Serializable {
    /**
     * 当前上传的字节数据的MD5，是上传到oss服务器md5
     */
    @get:Throws(IOException::class)
    val ossMd5: String
    /**
     * 当前上传的字节数据的MD5，是上传到文件服务器md5
     */
    val fileServiceMd5: String
    /**
     * 待上传的对象数据
     */
    @get:Throws(IOException::class)
    val value: T
}
