/*
 * Declares the two suspending server calls of the upload flow: one sends a file's md5, extension
 * and remote name to get a signature, and the other updates an upload's status by file id.
 */
package com.galrizo.android.filemanager.upload

import com.galrizo.android.filemanager.upload.bean.SubmitSignatureResultVO
import com.galrizo.android.filemanager.upload.bean.UpdateUploadStatusResultVO

interface ISign {
    /**
     * 提交文件信息获取签名
     */
    suspend fun submitSign(
            appToken: String, authorization: String, md5: String, extension: String, remoteFileName: String
    ): SubmitSignatureResultVO

    /**
     * 更新当前上传文件的上传状态
     */
    suspend fun getSingleUploadStatusChangeObservable(appToken: String, authorization: String, fileId: String): UpdateUploadStatusResultVO

}
