/*
 * Uploads local files or in-memory byte arrays to Alibaba Cloud OSS and returns, for each input
 * tag, the object's public path and an optional file id. uploadFiles turns paths into
 * UploadSimpleBean objects, and uploadObjects loads the OSS config from the platform when none is
 * given, builds one OSSClient and uploads every object concurrently. When an ISign is supplied,
 * each object is first submitted to it: content it already holds is reused without uploading, and
 * otherwise the returned file id is confirmed after the upload. Both upload paths wrap
 * non-WebApiException failures in a NetException.
 */
package com.galrizo.android.filemanager.upload

import android.content.Context
import android.content.res.Resources
import android.os.Looper
import android.util.Log

import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.galrizo.android.filemanager.upload.api.PlatformConfigController
import com.galrizo.api.response.ConfigBean
import com.galrizo.android.filemanager.upload.bean.OssConfig
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.android.filemanager.upload.bean.UploadObject
import com.galrizo.android.filemanager.upload.bean.UploadSimpleBean
import com.galrizo.android.filemanager.upload.bean.UploadValueFilePath
import com.galrizo.android.filemanager.upload.bean.UploadValueType
import com.galrizo.android.filemanager.upload.utils.FileUtils
import com.galrizo.base.utils.Md5Util
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.WebApiException
import com.google.gson.Gson

import java.io.File
import java.io.Serializable
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import org.slf4j.Logger

/**
 * 阿里云oss上传，对文件路径和字节数组提供各自不同的上传逻辑
 */
class UploadAliManager(
    private val logger: Logger,
    private val retrofitClient: RetrofitClient,
    private val sign: ISign? = null
) : IUploadsManager {

    /**
     * Uploads a single path through uploadFiles; getValue cannot miss because that path is also
     * the result map's key.
     */
    override suspend fun uploadSingleFile(
        context: Context,
        appToken: String,
        authorization: String,
        filePath: String,
        ossConfig: OssConfig?
    ): UploadFileResult {
        return withContext(Dispatchers.IO) {
            uploadFiles(context, appToken, authorization, listOf(filePath), ossConfig).getValue(filePath)
        }
    }

    /**
     * Validates every path and computes its hashes before anything is uploaded, so one missing
     * file fails the whole batch with nothing sent.
     */
    override suspend fun uploadFiles(
        context: Context,
        appToken: String,
        authorization: String,
        pathList: List<String>,
        ossConfig: OssConfig?
    ): Map<String, UploadFileResult> {
        return withContext(Dispatchers.IO) {
            // An empty list returns an empty map without fetching the config or creating a client.
            if (pathList.isNullOrEmpty()) {
                return@withContext LinkedHashMap<String, UploadFileResult>()
            }
            val objects = pathList.map { path ->
                if (!FileUtils.isFileExist(path)) {
                    // Thrown inside map, so it aborts the entire call rather than skipping this
                    // path.
                    throw Resources.NotFoundException("文件不存在，请检查本地文件是否存在")
                }
                // The object key is the fixed prefix plus the current millis and a random UUID, e.g.
                // client/android/files/<millis>_<uuid>. The extension is appended later to form
                // <key>.<extension>.
                val remoteName = "$PATH_CLIENT${File.separator}$PATH_ANDROID${File.separator}$PATH_FILES${File.separator}${System.currentTimeMillis()}_${UUID.randomUUID()}"
                // This MD5 is the one passed to the sign service as fileServiceMd5, while the
                // Base64 MD5 below goes into the OSS Content-MD5 header.
                val md5 = Md5Util.getFileMD5(path)
                // The non-null assertion makes a path without an extension fail here.
                val extension = FileUtils.getFileExtension(path)!!
                val ossMd5 =
                    BinaryUtil.calculateBase64Md5(path)
                val uploadValue: UploadValueType<String> = UploadValueFilePath(ossMd5, md5, path)
                UploadSimpleBean(
                    tag = path,
                    remoteName = remoteName,
                    extension = extension,
                    uploadValue = uploadValue
                )
            }
            // Each bean's tag is the original path, so the returned map is keyed by the same
            // strings the caller passed in.
            uploadObjects(context, appToken, authorization, objects, ossConfig)
        }
    }

    override suspend fun <VALUE : Serializable> uploadObjects(
        context: Context,
        appToken: String,
        authorization: String,
        objectList: Collection<UploadObject<VALUE>>,
        ossConfig: OssConfig?
    ): Map<String, UploadFileResult> {
        return withContext(Dispatchers.IO) {
            // Returns before any network work when there is nothing to upload.
            if (objectList.isNullOrEmpty()) return@withContext emptyMap<String, UploadFileResult>()

            // 未传入配置时从平台获取
            val tempOssConfig = ossConfig ?: run {
                // Only the first ConfigBean is used, and its value must be the JSON of an
                // OssConfig; an empty list throws here.
                val appConfig = suspendGetAppConfig(appToken, authorization)[0].value
                Gson().fromJson(appConfig, OssConfig::class.java)
            }
            // A single client is shared by all concurrent uploads in this call.
            val ossClient = createOSSClient(tempOssConfig, context.applicationContext)
            val uploadMap = LinkedHashMap<String, UploadFileResult>()
            // One async child per object runs on the IO dispatcher inside this withContext scope,
            // so all of them finish before the scope returns.
            val task = objectList
                .map { uploadObject ->
                    async {
                        uploadSingleObject(appToken, authorization, tempOssConfig, ossClient, uploadObject)
                    }
                }
            // If any upload throws, awaitAll rethrows it and the call returns no partial map.
            val results = task.awaitAll()
            // Results are written in input order; objects with duplicate tags are each uploaded
            // under distinct keys, but only the last one stays in the map.
            results.onEach { uploadMap[it.first] = it.second }
            uploadMap
        }
    }

    /**
     * Without a signer this is a plain OSS upload; with one, the signer decides whether an upload
     * is needed and may supply the file id and final path.
     */
    suspend fun <VALUE : Serializable> uploadSingleObject(
        appToken: String,
        authorization: String,
        config: OssConfig,
        oss: OSS,
        uploadObject: UploadObject<VALUE>
    ): Pair<String, UploadFileResult> {
        return if (sign == null) {
            upload(config, oss, uploadObject).let { uploadObject.tag to it.second }
        } else {
            val fileServiceMd5 = uploadObject.uploadValue.fileServiceMd5
            val extension = uploadObject.extension
            val remoteName = uploadObject.remoteName
            val vo = sign.submitSign(appToken, authorization, fileServiceMd5, extension, remoteName)
            // Already-uploaded content is not sent again; the signer's path and fileId are
            // returned as they are.
            if (vo.hasUploaded()) {
                val path = vo.path
                val fileId = vo.fileId
                logger.info("uploadSingleFile->(isUpload: ${vo.hasUploaded()}), tag: ${uploadObject.tag}, path: $path")
                uploadObject.tag to UploadFileResult(uploadObject.tag, fileId, path)
            } else {
                val fileId = vo.fileId
                // The file id is passed through so the plain result also carries it.
                val result = upload(config, oss, uploadObject, fileId)
                // A blank id means there is no status to confirm, so the OSS-built path is used.
                if (fileId.isNullOrBlank()) {
                    // 不需要上传状态推送
                    uploadObject.tag to result.second
                } else {
                    // 确认、推送上传状态
                    val path = sign.getSingleUploadStatusChangeObservable(
                        appToken,
                        authorization,
                        fileId
                    ).path
                    // The path comes from the status call, not from the site plus object key.
                    uploadObject.tag to UploadFileResult(uploadObject.tag, fileId, path)
                }
            }
        }
    }

    private fun <VALUE : Serializable> upload(
        config: OssConfig, oss: OSS,
        uploadObject: UploadObject<VALUE>,
        fileId: String? = null
    ): Pair<String, UploadFileResult> {
        // Chooses the upload path from the runtime type of the value: a String is treated as a
        // local file path and a ByteArray as content.
        return when (val value = uploadObject.uploadValue.value) {
            is String -> {
                uploadFile(uploadObject.tag, fileId, uploadObject.remoteName, uploadObject.extension, uploadObject.uploadValue.ossMd5, value, config, oss)
            }
            is ByteArray -> {
                uploadObject(uploadObject.tag, fileId, uploadObject.remoteName, uploadObject.extension, uploadObject.uploadValue.ossMd5, value, config, oss)
            }
            else -> {
                // Any other Serializable value type is rejected.
                throw RuntimeException("暂不支持该类型")
            }
        }
    }

    /**
     * Uploads a byte array under remoteName.extension and returns the site-based URL for it.
     */
    private fun uploadObject(
        tag: String,
        fileId: String? = null,
        remoteName: String,
        extension: String,
        md5: String,
        byteArray: ByteArray,
        config: OssConfig,
        oss: OSS
    ): Pair<String, UploadFileResult> {
        // A config without a bucket name fails here before any request is sent.
        val bucketName = config.bucketName!!
        val uploadPath = remoteName + "." + extension
        try {
            uploadOssObject(oss, bucketName, uploadPath, md5, byteArray)
        } catch (e: WebApiException) {
            throw e
        } catch (e: Exception) {
            logger.error("上传失败:" + Log.getStackTraceString(e))
            throw NetException.create("上传失败，请检查网络或白名单")
        }
        val path = "${config.site}${File.separator}${uploadPath}"
        return Pair(tag, UploadFileResult(tag, fileId, path))
    }

    private fun uploadFile(
        tag: String,
        fileId: String? = null,
        remoteName: String,
        extension: String,
        md5: String,
        filePath: String,
        config: OssConfig,
        oss: OSS
    ): Pair<String, UploadFileResult> {
        val bucketName = config.bucketName!!
        val uploadPath = remoteName + "." + extension
        try {
            uploadOssFile(oss, bucketName, md5, uploadPath, filePath)
        } catch (e: WebApiException) {
            throw e
        } catch (e: Exception) {
            logger.error("上传失败:" + Log.getStackTraceString(e))
            throw NetException.create("上传失败，请检查网络或白名单")
        }
        val path = "${config.site}${File.separator}${uploadPath}"
        // The result's first field is the local file path, not the tag, although for uploadFiles
        // the two are the same string.
        return Pair(tag, UploadFileResult(filePath, fileId, path))
    }

    /**
     * 获取配置信息
     */
    suspend fun suspendGetAppConfig(appToken: String, authorization: String): List<ConfigBean> {
        // Loads the platform config for the fixed APP_CODE through a Retrofit service built for
        // each call.
        return retrofitClient.createService(PlatformConfigController::class.java).suspendLoadConfig(appToken, authorization, APP_CODE)
    }

    /**
     * Requests are signed on the device with OSSUtils.sign, using the access key pair from the
     * config.
     */
    fun createOSSClient(config: OssConfig, context: Context): OSS {
        return OSSClient(context, config.endpoint, object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String): String {
                return OSSUtils.sign(config.accessKeyId, config.accessKeySecret, content)
            }
        })
    }

    private fun uploadOssObject(
        oss: OSS, bucketName: String, remotePath: String, md5: String, uploadData: ByteArray
    ) {
        // putObject is a blocking call, so it is refused on the main thread; the callers above
        // already run on Dispatchers.IO.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("ui thread calls are disabled")
        }
        // Sends the bytes with the given Content-MD5, which OSS can check against the body it
        // receives.
        val uploadRequest = PutObjectRequest(bucketName, remotePath, uploadData)
        val metadata = ObjectMetadata()
        metadata.contentType = CONTENT_TYPE_JSON
        metadata.contentMD5 = md5
        metadata.contentLength = uploadData.size.toLong()
        metadata.contentEncoding = GZIP
        uploadRequest.metadata = metadata
        val result = oss.putObject(uploadRequest)
        // Any status other than 200 is treated as a failure, and the result text becomes the
        // message.
        if (result.statusCode != HttpStatus.OK.value()) {
            throw RuntimeException(result.toString())
        }
    }

    private fun uploadOssFile(
        oss: OSS, bucketName: String, md5: String, objectKey: String, uploadFilePath: String
    ) {
        // A blank path returns without any request, yet the caller still builds and returns a path
        // for it.
        if (uploadFilePath.isBlank()) {
            return
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("ui thread calls are disabled")
        }
        val uploadRequest = PutObjectRequest(bucketName, objectKey, uploadFilePath)
        val metadata = ObjectMetadata()
        metadata.contentType = CONTENT_OCTET_STREAM
        metadata.contentMD5 = md5
        // The declared length is read from the file on disk when the request is built.
        metadata.contentLength = FileUtils.getFileSize(uploadFilePath)
        uploadRequest.metadata = metadata
        val result = oss.putObject(uploadRequest)
        if (result.statusCode != HttpStatus.OK.value()) {
            throw RuntimeException(result.toString())
        }
    }

    /**
     * The three PATH_ parts, joined with File.separator, form the client/android/files prefix of
     * every object key.
     */
    companion object {

        private const val APP_CODE = "school-server"

        private const val PATH_CLIENT = "client"
        private const val PATH_ANDROID = "android"
        private const val PATH_FILES = "files"

        private const val CONTENT_TYPE_JSON = "application/json; charset=UTF-8"
        private const val CONTENT_OCTET_STREAM = "application/octet-stream"
        private const val GZIP = "gzip"
    }

}
