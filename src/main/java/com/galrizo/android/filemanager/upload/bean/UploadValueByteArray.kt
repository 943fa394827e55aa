/*
 * Upload value backed by an in-memory byte array. Both md5 strings are supplied by the caller, not
 * computed here.
 */
package com.galrizo.android.filemanager.upload.bean

data class UploadValueByteArray(
        /**
         * 当前上传的字节数据的MD5，是上传到oss服务器md5
         */
        override val ossMd5: String,
        /**
         * 当前上传的字节数据的MD5，是上传到文件服务器md5
         */
        override val fileServiceMd5: String,
        /**
         * 待上传的byteArray
         */
        private val uploadValue: ByteArray
) : UploadValueType<ByteArray> {

    override val value: ByteArray
        get() = uploadValue

    /**
     * Replaces the generated equals, which would compare the array by reference, with a check that
     * compares it by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadValueByteArray

        if (ossMd5 != other.ossMd5) return false
        if (fileServiceMd5 != other.fileServiceMd5) return false
        if (!uploadValue.contentEquals(other.uploadValue)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ossMd5.hashCode()
        result = 31 * result + fileServiceMd5.hashCode()
        // contentHashCode matches contentEquals. Changing the array's contents after storing the
        // object in a hash-based collection changes its hash.
        result = 31 * result + uploadValue.contentHashCode()
        return result
    }
}
