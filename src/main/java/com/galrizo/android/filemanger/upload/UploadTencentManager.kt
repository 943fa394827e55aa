/*
 * Uploads local files or in-memory byte arrays to a COS bucket and returns the final remote path
 * for each one, keyed by each upload object's tag. uploadSingleFile and uploadFiles check the
 * local files, build upload descriptors and pass them to uploadObjects. uploadObjects resolves the
 * storage config, loading it from the server when none is given, and runs one concurrent
 * uploadSingleObject per item. Each item first goes through the sign service. If the server
 * already holds the content, its recorded path is returned. Otherwise a bucket client is built
 * from the returned temporary credentials and the bytes are sent under the signed path.
 */
package com.galrizo.android.filemanger.upload

import android.content.Context
import android.content.res.Resources
import android.util.Log

import com.galrizo.android.filemanager.upload.ISign
import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanager.upload.SignImpl
import com.galrizo.android.filemanager.upload.api.PlatformConfigController
import com.galrizo.api.response.ConfigBean
import com.galrizo.android.filemanager.upload.bean.OssConfig
import com.galrizo.android.filemanager.upload.bean.SubmitSignatureResultVO
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.android.filemanager.upload.bean.UploadObject
import com.galrizo.android.filemanager.upload.bean.UploadSimpleBean
import com.galrizo.android.filemanager.upload.bean.UploadValueFilePath
import com.galrizo.android.filemanager.upload.bean.UploadValueType
import com.galrizo.android.filemanager.upload.utils.FileUtils
import com.galrizo.base.utils.Md5Util
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.WebApiException
import com.google.gson.Gson
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.ktx.COSBucket
import com.tencent.cos.xml.ktx.cosBucket
import com.tencent.cos.xml.ktx.cosObject
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import org.slf4j.Logger

class UploadTencentManager(private val logger: Logger, private val retrofitClient: RetrofitClient) :
    IUploadsManager {
    companion object {
        /**
         * The first three constants form the prefix of every generated remote name. APP_CODE
         * selects which server config uploadObjects loads.
         */
        private const val PATH_CLIENT = "client"
        private const val PATH_ANDROID = "android"
        private const val PATH_FILES = "files"
        private const val APP_CODE = "school-server"
    }

    /**
     * Gives the per-item signature and temporary credentials, and afterwards the final status of
     * items that have a fileId.
     */
    private val sign: ISign = SignImpl(logger, retrofitClient)

    /**
     * 上传本地单个文件
     * @param context 上下文
     * @param appToken 校验token
     * @param filePath 文件路径
     */
    override suspend fun uploadSingleFile(
        context: Context,
        appToken: String,
        authorization: String,
        filePath: String,
        ossConfig: OssConfig?
    ): UploadFileResult {
        // getValue throws NoSuchElementException if the returned map has no entry under filePath.
        return withContext(Dispatchers.IO) {
            // uploadFiles keys each result by its path.
            uploadFiles(context, appToken, authorization, listOf(filePath), ossConfig).getValue(filePath)
        }
    }

    /**
     * 上传本地文件列表
     * @param context 上下文
     * @param appToken 校验token
     * @param pathList 文件路径列表
     */
    override suspend fun uploadFiles(
        context: Context,
        appToken: String,
        authorization: String,
        pathList: List<String>,
        ossConfig: OssConfig?
    ): Map<String, UploadFileResult> = withContext(Dispatchers.IO) {

        // An empty list returns an empty map without touching the network.
        if (pathList.isNullOrEmpty()) {
            return@withContext mutableMapOf<String, UploadFileResult>()
        }

        val uploadList = ArrayList<UploadSimpleBean<String>>(pathList.size)

        var index = 0
        // Every path is checked before anything is uploaded, so one missing file aborts the whole
        // batch with nothing sent.
        pathList.forEach {
            if (!FileUtils.isFileExist(it)) {
                throw Resources.NotFoundException("文件不存在，请检查本地文件是否存在")
            }
            // For example, at time 1700000000000 with index 0 this gives
            // "client/android/files/1700000000000_0" on Android's "/" separator. The
            // post-incremented index keeps names distinct when files share the same millisecond.
            val remoteName =
                PATH_CLIENT + File.separator + PATH_ANDROID + File.separator + PATH_FILES + File.separator + System.currentTimeMillis() + "_" + index++
            val fileMd5 = Md5Util.getFileMD5(it)
            // A path for which FileUtils returns no extension throws NullPointerException here.
            val extension = FileUtils.getFileExtension(it)!!
            val value = UploadValueFilePath(fileMd5, fileMd5, it)
            uploadList.add(UploadSimpleBean(it, remoteName, extension, value))
        }
        uploadObjects(context, appToken, authorization, uploadList, ossConfig)
    }

    /**
     * 上传对象列表
     * @param appToken 校验token
     * @param objectList 上传对象列表
     * @param ossConfig oss配置信息，为空时从服务端获取
     */
    override suspend fun <VALUE : Serializable> uploadObjects(
        context: Context,
        appToken: String,
        authorization: String,
        objectList: Collection<UploadObject<VALUE>>,
        ossConfig: OssConfig?
    ): Map<String, UploadFileResult> = withContext(Dispatchers.IO) {

        if (objectList.isNullOrEmpty()) {
            return@withContext emptyMap<String, UploadFileResult>()
        }

        // With no config passed in, only the JSON of the first server config entry is parsed. An
        // empty server list throws IndexOutOfBoundsException.
        val config = ossConfig ?: let {
            val ossConfigBean = suspendGetAppConfig(appToken, authorization)
            val json = ossConfigBean[0].value
            Gson().fromJson<OssConfig>(json, OssConfig::class.java)
        }

        val result = mutableMapOf<String, UploadFileResult>()

        val deferredList = objectList.map {
            // Items upload concurrently on the IO dispatcher, and each one gets its own sign
            // request and bucket client.
            async {
                uploadSingleObject(context, appToken, authorization, config, it)
            }
        }

        // If any upload throws, awaitAll rethrows that exception and the enclosing withContext
        // cancels the remaining uploads. Results with equal keys overwrite each other, so the last
        // one in list order wins.
        deferredList.awaitAll().forEach {
            result[it.first] = it.second
        }

        result
    }

    private suspend fun <VALUE : Serializable> uploadSingleObject(
        context: Context,
        appToken: String,
        authorization: String,
        config: OssConfig,
        uploadItem: UploadObject<VALUE>
    ): Pair<String, UploadFileResult> {
        // The content MD5 lets the server detect content it already stores. The response also
        // carries the bucket, region, temporary credentials, fileId and the object path.
        val signRs = sign.submitSign(
            appToken,
            authorization,
            uploadItem.uploadValue.fileServiceMd5,
            uploadItem.extension,
            uploadItem.remoteName
        )

        //已经上传，直接返回结果
        if (signRs.hasUploaded()) {
            val path = signRs.path
            val fileId = signRs.fileId
            logger.info("uploadSingleFile->(isUpload: ${signRs.hasUploaded()}), tag: ${uploadItem.tag}, path: $path")
            return Pair(
                uploadItem.tag,
                UploadFileResult(uploadItem.tag, fileId, path)
            )
        }

        // The application context is taken because the COS service outlives this call.
        val appContext = context.applicationContext
        // 初始化OSS的客户端
        val cosBucket = createOSSClient(signRs, appContext)
        val fileId = signRs.fileId
        val path = signRs.path

        // The signed path becomes the object key. The path in the returned result is built
        // separately from config.site and remoteName.
        val ossRs = upload(config, cosBucket, uploadItem, path, fileId)
        // With no fileId, the site-based path computed by upload is returned. Otherwise the server
        // is queried for the item's status, and the path it reports is used instead.
        return if (fileId.isNullOrBlank()) {
            Pair(uploadItem.tag, ossRs.second)
        } else {
            val changeResult = sign.getSingleUploadStatusChangeObservable(
                appToken,
                authorization,
                fileId
            )
            Pair(
                uploadItem.tag,
                UploadFileResult(uploadItem.tag, fileId, changeResult.path)
            )
        }
    }

    private suspend fun <VALUE : Serializable> upload(
        config: OssConfig,
        cosBucket: COSBucket,
        uploadItem: UploadObject<VALUE>,
        host: String,
        fileId: String? = null
    ): Pair<String, UploadFileResult> {
        val uploadValue = uploadItem.uploadValue.value
        // The type of the value chosen at runtime sets the transfer: a String is read as a local
        // file path and a ByteArray is sent as it is. Any other Serializable throws before
        // anything is uploaded.
        return when (uploadValue) {
            is String -> {
                //上传文件
                uploadFile(
                    uploadItem.tag,
                    fileId,
                    uploadItem.remoteName,
                    uploadItem.extension,
                    uploadValue,
                    config,
                    host,
                    cosBucket
                )
            }
            is ByteArray -> {
                //上传数据
                uploadObject(
                    uploadItem.tag,
                    fileId,
                    uploadItem.remoteName,
                    uploadItem.extension,
                    uploadValue,
                    config,
                    host,
                    cosBucket
                )
            }
            else -> throw RuntimeException("暂不支持该类型")
        }
    }

    /**上传数据*/
    private suspend fun uploadObject(
        tag: String,
        fileId: String?,
        remoteName: String,
        extension: String,
        byteArray: ByteArray,
        config: OssConfig,
        host: String,
        cosBucket: COSBucket,
    ): Pair<String, UploadFileResult> {
        //文件上传的名称
        val objectKey = remoteName + "." + extension
        //上传数据
        try {
            // A WebApiException reaches the caller unchanged. Every other exception is logged with
            // its stack trace and replaced by a generic NetException.
            uploadOssObject(cosBucket, host, byteArray)
        } catch (webApiEx: WebApiException) {
            throw webApiEx
        } catch (ex: Exception) {
            logger.error("上传失败:${Log.getStackTraceString(ex)}")
            throw NetException.create("上传失败，请检查网络或白名单")
        }
        // For example, site "S", remoteName "client/android/files/1700000000000_0" and extension
        // "jpg" give "S/client/android/files/1700000000000_0.jpg".
        val lastPath = config.site + File.separator + objectKey
        return Pair(tag, UploadFileResult(tag, fileId, lastPath))
    }

    /**上传文件*/
    private suspend fun uploadFile(
        tag: String,
        fileId: String?,
        remoteName: String,
        extension: String,
        filePath: String,
        config: OssConfig,
        host: String,
        cosBucket: COSBucket,
    ): Pair<String, UploadFileResult> {
        //文件上传的名称
        val objectKey = remoteName + "." + extension
        //上传文件
        try {
            uploadOssFile(filePath, host, cosBucket)
        } catch (webApiEx: WebApiException) {
            throw webApiEx
        } catch (ex: Exception) {
            logger.error("上传失败:${Log.getStackTraceString(ex)}")
            throw NetException.create("上传失败，请检查网络或白名单")
        }
        val lastPath = config.site + File.separator + objectKey
        // Unlike uploadObject, the first field of the result holds the local file path, not the
        // tag.
        return Pair(tag, UploadFileResult(filePath, fileId, lastPath))
    }

    private suspend fun suspendGetAppConfig(
        appToken: String,
        authorization: String,
    ): List<ConfigBean> {
        // A new service proxy is created on each call. The result is the full config list, which
        // uploadObjects reads from index 0.
        return retrofitClient.createService(PlatformConfigController::class.java)
            .suspendLoadConfig(appToken, authorization, APP_CODE)
    }

    private fun createOSSClient(signResult: SubmitSignatureResultVO, context: Context): COSBucket {
        val config = CosXmlServiceConfig.Builder()
            .setRegion(signResult.region)
            .setDebuggable(true)
            .builder()

        // fetchNewCredentials returns the same server-issued temporary key each time it is called.
        // The start time is the current epoch second and the expiry comes from the sign response,
        // so uploads after expiredTime cannot get fresh credentials from this provider.
        val provider: QCloudCredentialProvider =
            object : BasicLifecycleCredentialProvider() {
                override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                    // 用从服务器返回的临时密钥信息构建出密钥对象
                    return SessionQCloudCredentials(
                        signResult.tmpSecretId,
                        signResult.tmpSecretKey,
                        signResult.sessionToken,
                        System.currentTimeMillis() / 1000,
                        signResult.expiredTime // 到期时间，单位是秒
                    )
                }
            }

        // The bucket is tied to a new CosXmlService using the region and bucket name from this
        // item's sign response.
        return cosBucket {
            val cosXmlService = CosXmlService(context, config, provider)
            setService(cosXmlService)
            setName(signResult.bucket)
        }
    }

    private suspend fun uploadOssObject(
        cosBucket: COSBucket,
        host: String,
        uploadData: ByteArray
    ): CosXmlResult {
        // The object key is the signed path passed in as host, not the remote name.
        val cosObject = cosObject {
            setBucket(cosBucket)
            setKey(host)
        }

        // Each transfer state change is only logged. The upload suspends until the SDK returns a
        // result or throws.
        return cosObject.upload(
            uploadData = uploadData,
            uploadState = { uploadState: TransferState ->
                logger.info("uploadTencent uploadState:$uploadState")
            }
        )
    }

    private suspend fun uploadOssFile(
        filePath: String,
        host: String,
        cosBucket: COSBucket,
    ): CosXmlResult {
        // The key and the logging work as in uploadOssObject, but here the SDK reads the bytes
        // from the local file at filePath.
        val cosObject = cosObject {
            setBucket(cosBucket)
            setKey(host)
        }

        return cosObject.upload(
            uploadFile = File(filePath),
            uploadState = { uploadState: TransferState ->
                logger.info("uploadTencent uploadState:$uploadState")
            }
        )
    }
}
