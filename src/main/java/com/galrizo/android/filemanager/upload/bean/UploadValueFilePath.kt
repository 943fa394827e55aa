/*
 * Upload value whose value is a file path. Both md5 strings are given by the caller and are not
 * checked against the file.
 */
package com.galrizo.android.filemanager.upload.bean

/**
 * 以文件路径上传
 */
data class UploadValueFilePath(
        /**
         * 当前上传的字节数据的MD5，是上传到oss服务器md5
         */
        override val ossMd5: String,
        /**
         * 当前上传的字节数据的MD5，是上传到文件服务器md5
         */
        override val fileServiceMd5: String,
        /**
         * 待上传的文件路径
         */
        private val uploadValue: String
) : UploadValueType<String> {

    override val value: String
        get() = uploadValue
}
