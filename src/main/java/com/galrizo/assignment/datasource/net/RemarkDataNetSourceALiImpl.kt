/*
 * Fetches and uploads handwriting remarks in both coroutine and RxJava forms. Each Observable
 * method wraps a suspend method: it launches that method in GlobalScope and forwards its single
 * result, or any error, to the emitter through an AssignmentExceptionHandler. An upload sends one
 * JSON object for each content that is not blank to the injected uploads manager, then packs the
 * returned URLs into a JSON string for each remote name. A sync reads the list from the Retrofit
 * service, then downloads in parallel every content that is a URL, using a private OkHttp client,
 * and unpacks it if it is gzipped.
 */
package com.galrizo.assignment.datasource.net

import android.os.Looper
import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanager.upload.UploadValueString2ByteArray
import com.galrizo.android.filemanager.upload.bean.UploadSimpleBean
import com.galrizo.api.HandwritingController
import com.galrizo.api.response.HandwritingBody
import com.galrizo.api.response.HandwritingBodyWrapper
import com.galrizo.api.response.HandwritingResponse
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.utils.AppUtils
import com.galrizo.assignment.utils.GZipUtil
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.slf4j.LoggerFactory

class RemarkDataNetSourceALiImpl(private val uploadsManager: IUploadsManager) : RemarkDataNetSource {

    /**
     * Built once in init and used only by syncDownload to fetch remark bodies from content URLs.
     */
    private val mClient: OkHttpClient

    companion object {
        /**
         * Seconds, applied to the connect, read and write timeouts of mClient.
         */
        private const val DEFAULT_TIMEOUT = 60L

        private const val HANDWRITING = "handwriting"

        /**
         * Suffix passed with every uploaded object.
         */
        private const val SUFFIX = "json"
    }

    init {
        mClient = OkHttpClient.Builder().apply {
            connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            // Logs every download request and response through the API logger.
            addInterceptor(createLoggerInterceptor())
        }.build()
    }

    override fun syncRemarkList(ids: List<String>): Observable<List<HandwritingResponse>> {
        // Returns at once, so no coroutine or network call is made for an empty id list.
        if (ids.isEmpty()) return Observable.just(emptyList())
        // Emits one list and then completes; a thrown error goes to tryOnError, which does nothing
        // if the stream is already disposed.
        return Observable.create { emitter ->
            GlobalScope.launch(
                AssignmentExceptionHandler(
                    Assignment.exceptionFilterHandle,
                    LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")),
                    "\u540c\u6b65\u7b14\u8bb0\u5931\u8d25"
                ) { _, throwable, _ -> emitter.tryOnError(throwable) }
            ) {
                emitter.onNext(suspendSyncRemarkList(ids))
                emitter.onComplete()
            }
        }
    }

    /**
     * Returns the raw service response, whose content fields may still be URLs; suspendSyncList
     * resolves those.
     */
    override suspend fun suspendSyncRemarkList(ids: List<String>): List<HandwritingResponse> {
        if (ids.isEmpty()) return emptyList()
        val userInfo = Assignment.userInfo
        return Assignment.coroutinesHandwritingRetrofit
            .createService(HandwritingController::class.java)
            .syncList(
                userInfo.appToken,
                userInfo.authorization,
                ids,
                "1.0"
            )
    }

    override fun addHandwriting(
        receivedId: String,
        contents: List<HandwritingBodyWrapper>
    ): Observable<Map<String, String>> {
        // The same stream as addHandwritingNoErrorHandler, composed with ResponseTransformer and
        // the shared exception filter.
        return addHandwritingNoErrorHandler(receivedId, contents)
            .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
    }

    override fun addHandwritingNoErrorHandler(
        receivedId: String,
        contents: List<HandwritingBodyWrapper>
    ): Observable<Map<String, String>> {
        // Passes null where the other wrappers pass Assignment.exceptionFilterHandle.
        return Observable.create { emitter ->
            GlobalScope.launch(
                AssignmentExceptionHandler(
                    null,
                    LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")),
                    "\u4e0a\u4f20\u7b14\u8bb0\u5931\u8d25"
                ) { _, throwable, _ -> emitter.tryOnError(throwable) }
            ) {
                emitter.onNext(uploadHandwriting(receivedId, contents))
                emitter.onComplete()
            }
        }
    }

    override suspend fun uploadHandwriting(
        receivedId: String,
        contents: List<HandwritingBodyWrapper>
    ): Map<String, String> = withContext(Dispatchers.IO) {
        // Returns an empty map without calling the uploads manager.
        if (contents.isEmpty()) return@withContext emptyMap<String, String>()
        val urlMap = mutableMapOf<String, String>()
        val userInfo = Assignment.userInfo
        // The result is looked up by remote name below, so a content skipped here still gets an
        // entry in urlMap.
        val uploadObjects = uploadsManager.uploadObjects(
            Assignment.application,
            userInfo.appToken,
            userInfo.authorization,
            contents.map {
                // Blank or null content maps to null and is dropped by filterNotNull.
                when {
                    it.content.isNullOrBlank() -> null
                    else -> {
                        // The remote path combines the fixed prefix, the received id and the
                        // remote name, e.g. receivedId "r1" and remoteName "a" give
                        // "handwriting/r1/a".
                        UploadSimpleBean(
                            it.remoteName,
                            getRemotePath(receivedId, it.remoteName),
                            SUFFIX,
                            UploadValueString2ByteArray(it.content)
                        )
                    }
                }
            }.filterNotNull()
        )

        // Empty string when nothing was uploaded and there is no image or aux content.
        contents.forEach {
            // Null when this remote name was not uploaded or has no access URL.
            val url = uploadObjects[it.remoteName]?.accessUrl
            urlMap[it.remoteName] = if (url.isNullOrBlank() && it.imageContent.isNullOrBlank() && it.auxContent.isNullOrBlank()) {
                ""
            } else {
                // Serializes a body holding the URL, which may be null, plus the image and aux
                // content; orEmpty turns a null result into "".
                GsonUtils.toGsonString(
                    HandwritingBody.createBuilder()
                        .withContent(url)
                        .withImageContent(it.imageContent)
                        .withAuxContent(it.auxContent)
                        .build()
                ).orEmpty()
            }
        }
        return@withContext urlMap
    }

    private fun getRemotePath(receivedId: String, remoteName: String): String {
        // File.separator is "/" on Android, so the path uses slashes.
        return HANDWRITING + File.separator + receivedId + File.separator + remoteName
    }

    private fun createLoggerInterceptor(): HttpLoggingInterceptor {
        val logger = LoggerFactory.getLogger(LoggerConfig.API.logName)
        val interceptor = HttpLoggingInterceptor { message ->
            logger.info(message)
        }
        // BODY level logs headers and full bodies of each call.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    // Contents that are URLs are replaced by the remark text downloaded from them.
    override suspend fun suspendSyncList(ids: List<String>): List<HandwritingResponse> {
        // An empty id list yields an empty list with no network calls.
        val handwritingResponseList = suspendSyncRemarkList(ids)
        // Duplicate URLs are each downloaded, but they share one map key.
        val aliUrls = handwritingResponseList.filter { AppUtils.isURL(it.content) }.mapNotNull { it.content }
        val aliRemarkMap = syncAliRemarkList(aliUrls)
        handwritingResponseList.forEach {
            if (AppUtils.isURL(it.content)) {
                // Each URL content is replaced by its downloaded text, or by null when the URL was
                // empty.
                it.content = aliRemarkMap[it.content]
            }
        }
        return handwritingResponseList
    }

    /**
     * Uses the same launch-and-emit pattern as syncRemarkList, with the shared exception filter.
     */
    override fun syncList(ids: List<String>): Observable<List<HandwritingResponse>> = Observable.create { emitter ->
        GlobalScope.launch(
            AssignmentExceptionHandler(
                Assignment.exceptionFilterHandle,
                LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")),
                "\u4e0a\u4f20\u7b14\u8bb0\u5931\u8d25"
            ) { _, throwable, _ -> emitter.tryOnError(throwable) }
        ) {
            emitter.onNext(suspendSyncList(ids))
            emitter.onComplete()
        }
    }

    private suspend fun syncAliRemarkList(ids: List<String>): Map<String, String?> =
        withContext(Dispatchers.IO) {
            val remarkMap = mutableMapOf<String, String?>()
            if (ids.isEmpty()) return@withContext remarkMap
            // Each URL is fetched in its own async child on the IO dispatcher; awaitAll fails as
            // soon as any download throws, which cancels the remaining ones.
            ids.map { url ->
                async { syncSingle(url) }
            }.awaitAll().forEach { pair ->
                remarkMap[pair.first] = pair.second
            }
            return@withContext remarkMap
        }

    // Downloads a remark, unpacking it when it is gzipped.
    private fun syncSingle(url: String): Pair<String, String?> {
        // An empty URL is not requested and maps to null content.
        if (url.isEmpty()) return Pair(url, null)
        val bytes = this.syncDownload(url)
        val content = if (GZipUtil.isGzip(bytes)) {
            GZipUtil.unCompress(bytes)
        } else {
            // Uses the platform default charset, which is UTF-8 on Android.
            String(bytes)
        }
        return Pair(url, content)
    }

    private fun syncDownload(url: String): ByteArray {
        // Blocks the calling thread, so it refuses to run on the main looper; in this class it is
        // reached only from Dispatchers.IO.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("ui thread calls are disabled")
        }
        val response = mClient.newCall(
            Request.Builder()
                .url(url)
                .build()
        )
            .execute()
        // Closes the response before throwing, so the connection is released on an HTTP error
        // code.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Unexpected code ${response.code}")
        }
        val body = response.body!!
        val inputStream = body.byteStream()
        val buff = ByteArray(1024)
        var len: Int
        val out = ByteArrayOutputStream()
        // Copies the stream in chunks of at most 1024 bytes until read returns -1 at end of
        // stream.
        while (inputStream.read(buff).also { len = it } != -1) {
            out.write(buff, 0, len)
        }
        out.flush()
        val remark = out.toByteArray()
        response.close()
        out.close()
        inputStream.close()
        return remark
    }
}
