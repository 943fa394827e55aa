/*
 * Result of one upload: the caller's tag that links it to its input, the server file id and an
 * access URL. Any of the three may be null.
 */
package com.galrizo.android.filemanager.upload.bean

class UploadFileResult(
        val tag: String?,
        val fileId: String?,
        val accessUrl: String?
) {

    override fun toString(): String {
        return "UploadFileResult {" +
                "tag=" + tag +
                ", fileId=" + fileId +
                ", accessUrl=" + accessUrl +
                "}"
    }
}
