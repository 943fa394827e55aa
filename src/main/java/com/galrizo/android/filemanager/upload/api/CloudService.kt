/*
 * Retrofit interface for the file service. Both suspending endpoints send the app token and
 * authorization as headers and return the decoded reply as a result object.
 */
package com.galrizo.android.filemanager.upload.api

import com.galrizo.android.filemanager.upload.bean.SubmitSignatureParamVO
import com.galrizo.android.filemanager.upload.bean.SubmitSignatureResultVO
import com.galrizo.android.filemanager.upload.bean.UpdateUploadStatusResultVO
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CloudService {

    /**
     * Posts the signature request body; SignImpl.submitSign builds it.
     */
    @POST("file-service/v3/cloud/signatures")
    suspend fun suspendSubmitSign(
            @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
            @Body body: SubmitSignatureParamVO
    ): SubmitSignatureResultVO


    @PUT("file-service/v3/files/{id}")
    suspend fun suspendUpdate(
            @Header("apptoken") appToken: String, @Header("Authorization") authorization: String,
            @Path(value = "id") fileId: String, @Body map: Map<String, @JvmSuppressWildcards Any>
    ): UpdateUploadStatusResultVO

}
