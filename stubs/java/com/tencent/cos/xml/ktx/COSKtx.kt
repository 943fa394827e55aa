/*
 * Stand-in for the Tencent Cloud COS Android SDK (not served by any registry): only the members the
 * app calls. Uploads go by plain HTTP PUT to http://{bucket}.cos.{region}.myqcloud.com/{key}, which
 * the stand-in server (stubs/server, hosts file) answers and stores.
 */
package com.tencent.cos.xml.ktx

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class COSBucket {
    internal lateinit var cosService: CosXmlService
    internal lateinit var bucketName: String

    fun setService(service: CosXmlService) {
        cosService = service
    }

    fun setName(name: String) {
        bucketName = name
    }
}

class COSObject {
    internal lateinit var bucketRef: COSBucket
    internal lateinit var objectKey: String

    fun setBucket(bucket: COSBucket) {
        bucketRef = bucket
    }

    fun setKey(key: String) {
        objectKey = key
    }

    suspend fun upload(uploadData: ByteArray, uploadState: (TransferState) -> Unit = {}): CosXmlResult =
        put(uploadData.inputStream(), uploadState)

    suspend fun upload(uploadFile: File, uploadState: (TransferState) -> Unit = {}): CosXmlResult =
        uploadFile.inputStream().use { put(it, uploadState) }

    private suspend fun put(data: InputStream, uploadState: (TransferState) -> Unit): CosXmlResult =
        withContext(Dispatchers.IO) {
            uploadState(TransferState.IN_PROGRESS)
            try {
                val url = bucketRef.cosService.putObject(bucketRef.bucketName, objectKey, data)
                uploadState(TransferState.COMPLETED)
                CosXmlResult(200, url)
            } catch (e: Exception) {
                uploadState(TransferState.FAILED)
                throw e
            }
        }
}

fun cosBucket(init: COSBucket.() -> Unit): COSBucket = COSBucket().apply(init)

fun cosObject(init: COSObject.() -> Unit): COSObject = COSObject().apply(init)
