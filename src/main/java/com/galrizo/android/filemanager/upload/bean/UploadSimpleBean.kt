/*
 * A plain implementation of UploadObject that holds its four values exactly as given.
 */
package com.galrizo.android.filemanager.upload.bean

import java.io.Serializable

data class UploadSimpleBean<VALUE : Serializable>(
        override val tag: String,
        override val remoteName: String,
        override val extension: String,
        override val uploadValue: UploadValueType<VALUE>
) : UploadObject<VALUE> , Serializable {

    /**
     * Equality requires the same runtime class and equal tag, remoteName, extension and
     * uploadValue. The last check uses the value type's own equals, so byte-array values compare
     * by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadSimpleBean<*>

        if (tag != other.tag) return false
        if (remoteName != other.remoteName) return false
        if (extension != other.extension) return false
        if (uploadValue != other.uploadValue) return false

        return true
    }

    /**
     * Combines the same four fields with multiplier 31, so objects that are equal always hash the
     * same.
     */
    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + remoteName.hashCode()
        result = 31 * result + extension.hashCode()
        result = 31 * result + uploadValue.hashCode()
        return result
    }
}
