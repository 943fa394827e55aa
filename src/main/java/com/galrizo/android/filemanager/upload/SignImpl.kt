/*
 * Implements the signature calls by building a request and sending it through a CloudService
 * proxy. A new proxy is created from the injected RetrofitClient on each call.
 */
package com.galrizo.android.filemanager.upload

import com.galrizo.android.filemanager.upload.api.CloudService
import com.galrizo.android.filemanager.upload.bean.SubmitSignatureParamVO
import com.galrizo.android.filemanager.upload.bean.SubmitSignatureResultVO
import com.galrizo.android.filemanager.upload.bean.UpdateUploadStatusResultVO
import com.galrizo.net.RetrofitClient
import org.slf4j.Logger

internal class SignImpl(private val logger: Logger, private val retrofitClient: RetrofitClient) : ISign {
    override suspend fun submitSign(
            appToken: String,
            authorization: String,
            md5: String,
            extension: String,
            remoteFileName: String
    ): SubmitSignatureResultVO {
        // Client, provider, method and genre are fixed constants in the body. Only md5, extension
        // and file name come from the caller.
        val vo = SubmitSignatureParamVO()
        vo.setClient("android")
        vo.setFileName(remoteFileName)
        vo.setProvider("tencent")
        vo.setMd5(md5)
        vo.setMethod("sts")
        vo.setGenre(1)
        vo.setExtension(extension)
        // Size is sent as 0 whatever the content being uploaded.
        vo.setSize(0)
        logger.info("uploadFile md5:$md5, remoteFileName: $remoteFileName, extension:$extension")
        return retrofitClient.createService(CloudService::class.java).suspendSubmitSign(appToken, authorization, vo)
    }

    override suspend fun getSingleUploadStatusChangeObservable(
            appToken: String,
            authorization: String,
            fileId: String
    ): UpdateUploadStatusResultVO {
        // Sends the status update as a PUT with an empty body map. The file id goes into the URL
        // path.
        return retrofitClient.createService(CloudService::class.java).suspendUpdate(appToken, authorization, fileId, HashMap(0))
    }
}
