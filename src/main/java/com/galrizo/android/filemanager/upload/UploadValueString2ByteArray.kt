/*
 * Wraps text as an upload value whose bytes are the gzip-compressed text. The bytes are computed
 * on first access and then cached. Both md5 properties are derived from those bytes, so they hash
 * the compressed form and not the original text.
 */
package com.galrizo.android.filemanager.upload

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.galrizo.android.filemanager.upload.bean.UploadValueType
import com.galrizo.android.filemanager.upload.utils.GZipUtil
import com.galrizo.android.filemanager.upload.utils.MD5EncryptUtil
import java.io.IOException

internal data class UploadValueString2ByteArray(
        /**
         * 待上传的文本内容
         */
        private val uploadValue: String
) : UploadValueType<ByteArray> {

    /**
     * 当前上传的字节数据的MD5，是上传到oss服务器md5
     */
    override val ossMd5: String
        /**
         * Base64 of the md5 digest of the compressed bytes. Reading it triggers compression if
         * value has not been read yet.
         */
        @Throws(IOException::class)
        get() = BinaryUtil.calculateBase64Md5(value)

    /**
     * 当前上传的字节数据的MD5，是上传到文件服务器md5
     */
    override val fileServiceMd5: String
        get() = MD5EncryptUtil.md5_32Encrypt(value)

    /**
     * Cache for value, null until the first read. It is declared in the class body, so the
     * generated equals and hashCode ignore it and compare only uploadValue.
     */
    private var bytes: ByteArray? = null

    /**
     * 文本经 gzip 压缩后的字节，首次访问时生成；空白文本为空数组
     */
    override val value: ByteArray
        @Throws(IOException::class)
        get() {
            // A blank text such as "  " becomes an empty array and is never compressed. Any other
            // text is gzipped, and a null result from the compressor throws here because of !!.
            if (bytes == null) {
                bytes = if (uploadValue.isBlank()) ByteArray(0)
                else GZipUtil.compressByte(uploadValue)!!
            }
            return bytes!!
        }

}
