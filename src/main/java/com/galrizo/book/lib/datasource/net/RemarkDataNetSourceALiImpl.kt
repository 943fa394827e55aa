/*
 * Fetches handwritten note records by id through a coroutine Retrofit service, downloads any note
 * content that is a URL with its own OkHttp client (unzipping gzip payloads), and uploads new
 * handwriting as JSON objects through the injected upload manager. The suspend functions do the
 * work on Dispatchers.IO. The Observable variants wrap them by launching on GlobalScope and
 * forwarding the result or error to the emitter. Downloads are keyed by URL and then written back
 * into each response's content, so every download must finish before that substitution. Uploads
 * first give each body a fresh remote name, and that name is what links upload results back to
 * their bodies.
 */
package com.galrizo.book.lib.datasource.net

import android.os.Looper
import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanager.upload.UploadValueString2ByteArray
import com.galrizo.android.filemanager.upload.bean.UploadSimpleBean
import com.galrizo.book.api.control.NoteWritingController
import com.galrizo.book.api.response.HandwritingBody
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.api.response.VideoAnalysis
import com.galrizo.book.api.response.VideoAnalysisResponse
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.materialspreview.vplay.VideoEntity
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.SchoolBookExceptionHandler
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.assignment.utils.GZipUtil
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.slf4j.LoggerFactory

/**
 * [RemarkDataNetSource]的实现
 *
 * 阿里实现
 */
internal class RemarkDataNetSourceALiImpl(
    private val uploadsManager: IUploadsManager
) :
    RemarkDataNetSource {

    /**
     * 下载用
     */
    private val mClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(createLoggerInterceptor())
            .build()

    /**
     * Builds a BODY-level interceptor, so every request and response line, payload included, is
     * written at info level to the API logger named in LoggerConfig.
     */
    private fun createLoggerInterceptor(): HttpLoggingInterceptor {
        val logger = LoggerFactory.getLogger(LoggerConfig.API.logName)
        val httpLoggingInterceptor =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                logger.info(message)
            })
        val level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY
        httpLoggingInterceptor.level = level
        return httpLoggingInterceptor
    }

    /**
     * 同步自动下载内容中的远程资源内容
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun syncContentList(ids: List<String>): Map<String, String> {
        return withContext(Dispatchers.IO) {
            return@withContext ids.filter { id -> AppUtils.isURL(id) }
                .map { url ->
                    async {
                        // Each URL runs as its own async child on the IO dispatcher, so downloads
                        // proceed concurrently and awaitAll fails as soon as any one of them
                        // throws.
                        syncSingleRemark(url)
                    }
                }.awaitAll().let { result ->
                    val map = mutableMapOf<String, String?>()
                    // Duplicate URLs collapse to one key, with the later pair overwriting the
                    // earlier one.
                    result.forEach { pair -> map[pair.first] = pair.second }
                    return@withContext map as Map<String, String>
                }
        }
    }

    /**
     * 同步远程内容
     */
    override fun syncContentListObservable(ids: List<String>): Observable<Map<String, String>> {
        return Observable.create<Map<String, String>> {
            // Emits one map and then completes; a throwable raised in the coroutine reaches the
            // observer through the handler's tryOnError, which does not rethrow if the stream is
            // already disposed.
            GlobalScope.launch(SchoolBookExceptionHandler("") { _, throwable, _ ->
                it.tryOnError(throwable)
            }) {
                it.onNext(syncContentList(ids))
                it.onComplete()
            }
        }
    }

    /**
     * 挂起查询批量同步内容
     */
    internal suspend fun suspendSyncRemarkList(ids: List<String>): List<NoteWritingResponse> {
        // Empty input returns without reading user info or creating the service.
        if (ids.isEmpty()) return emptyList()
        val userInfo = SchoolBook.getUserInfo()
        val controller = SchoolBook.getAssignmentCoroutinesRetrofit()
            .createService(NoteWritingController::class.java)

        // Sends the user's app token and authorization with the ids; the literal "1.0" is passed
        // as given.
        return controller.suspendSyncList(
            userInfo.appToken,
            userInfo.authorization,
            ids,
            "1.0"
        )
    }

    /**
     * 1.通过ids批量同步远程内容，没有请将业务层用ids替代返回
     * 2.如果返回内容有链接，则自动下载内容替换
     * 3.对返回数组做错误过滤
     */
    override fun syncList(ids: List<String>): Observable<List<NoteWritingResponse>> {
        return Observable.create<List<NoteWritingResponse>> {
            // Errors are routed through SchoolBook.exceptionFilterHandle before reaching the
            // emitter.
            GlobalScope.launch(
                SchoolBookExceptionHandler("", SchoolBook.exceptionFilterHandle) { _, throwable, _ ->
                    it.tryOnError(throwable)
                }
            ) {
                // 将返回的数组转化成Map<id,response>
                val noteResponsePair = suspendSyncRemarkList(ids)
                    .associateBy { response -> response.id }
                // 如果远程失败则用ids替代，如果返回的ids不完整，则用内容ids补足
                val noteResponseList = ids.map {
                    // Every requested id yields exactly one response, in the order of ids, even if
                    // the server omitted it: a missing entry takes the id itself as content and an
                    // empty image list. For example, with ids ["n1","n2"] and only n1 returned, n2
                    // gets content "n2". If a server response repeats an id, associateBy keeps the
                    // last one.
                    return@map noteResponsePair[it].let { response ->
                        NoteWritingResponse(
                            id = it, // 替换返回值的id
                            content = response?.content ?: it, // 如果远程失败则用新的替代
                            images = response?.images ?: mutableListOf(),
                            imageContent = response?.imageContent,
                            auxContent = response?.auxContent
                        )
                    }
                }
                // 自定义下载，下载数组中的url内容
                val newResponseList = noteResponseList.filter { response -> AppUtils.isURL(response.content) }
                    .map { response -> response.content }
                    .let { urlList ->
                        val downloadUrlMap = syncContentList(urlList)
                        // onEach mutates the freshly built responses in place and returns the same
                        // list, swapping each URL content for the text downloaded under that URL;
                        // an id used as fallback content is downloaded too if it is itself a URL.
                        return@let noteResponseList.onEach { response ->
                            if (AppUtils.isURL(response.content)) {
                                response.content = downloadUrlMap[response.content]!!
                            }
                        }
                    }
                // One list is emitted and then the stream completes.
                it.onNext(newResponseList)
                it.onComplete()
            }
        }
    }

    /**
     * 1.通过ids批量同步远程内容
     * 2.如果返回内容有链接，则自动下载内容替换
     * 3.如果同步成功则返回Map<id,NoteWritingResponse>
     */
    override suspend fun syncRemarkContentList(ids: List<String>): Map<String, NoteWritingResponse> {
        // Unlike syncList, no fallback is built here: ids the server did not return are simply
        // absent from the map, and the server's own response objects are mutated in place.
        return withContext(Dispatchers.IO) {
            // 批量获取远程内容
            val noteResponseList = suspendSyncRemarkList(ids)
            // 自定义下载，下载数组中的url内容
            noteResponseList.filter { response ->
                AppUtils.isURL(response.content)
            }.map { response ->
                response.content
            }.let { urlList ->
                val resultMap = syncContentList(urlList)
                // Replaces each URL content with its downloaded text, then the list is keyed by
                // response id, so a repeated id keeps the last response.
                noteResponseList.onEach { response ->
                    if (AppUtils.isURL(response.content)) {
                        response.content = resultMap[response.content]!!
                    }
                }
            }.let { resultList ->
                // 将返回列表转化成MAP
                return@withContext resultList.associateBy { response -> response.id }
            }
        }
    }

    /**
     * 单次同步数据，同步为下载机制，所以无限制
     * 要在主线程操作则要额外处理
     */
    internal fun syncSingleRemark(url: String): Pair<String, String?> {
        // An empty URL skips the network and yields null content.
        if (url.isEmpty()) return Pair(url, null)
        val bytes = syncDownload(url)
        // Gzip is detected from the downloaded bytes themselves and decompressed by GZipUtil; any
        // other payload is decoded as UTF-8 text.
        val content = if (GZipUtil.isGzip(bytes)) {
            GZipUtil.unCompress(bytes)
        } else {
            bytes.toString(Charsets.UTF_8)
        }
        return Pair(url, content)
    }

    /**
     * 1.上传单条记录的所有笔记内容；
     * 2.模块标识，需写笔记的模块应该提供相关的模块标识用于生成上传路径的前缀；
     */
    override fun addHandwriting(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Observable<List<String>> {
        // Performs the same upload as addHandwritingNoErrorHandler, then
        // ResponseTransformer.handleResult applies the shared exception filter to the stream.
        return addHandwritingNoErrorHandler(receivedId, contents)
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * 不做异常过滤处理
     */
    override fun addHandwritingNoErrorHandler(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Observable<List<String>> {
        return Observable.create<List<String>> {
            GlobalScope.launch(
                SchoolBookExceptionHandler("") { _, throwable, _ -> it.tryOnError(throwable) }
            ) {
                val result = uploadHandwriting(receivedId, contents)
                val resultList = mutableListOf<String>()
                // Keeps the order of contents but skips bodies whose upload produced no URL, so
                // the emitted list can be shorter than contents and stops lining up with it index
                // for index.
                contents.forEach { body ->
                    resultList.add(result[body] ?: return@forEach)
                }
                it.onNext(resultList)
                it.onComplete()
            }
        }
    }

    /**
     * @param receivedId 文件ID、模块标识等（该标识为业务类型标识）
     *
     * @see [addHandwriting]
     * @see [uploadHandwriting]
     */
    override suspend fun uploadHandwritingBody(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Map<NoteWritingBody, HandwritingBody?> {
        return withContext(Dispatchers.IO) {
            // Empty input returns before user info is read or any remote name is assigned.
            if (contents.isEmpty()) return@withContext emptyMap<NoteWritingBody, HandwritingBody?>()
            mutableMapOf<NoteWritingBody, HandwritingBody?>().apply {
                val userInfo = SchoolBook.getUserInfo()
                // Every body gets a new remote name and any earlier one is overwritten; this must
                // happen before the upload list is built, because that name is both the upload tag
                // and the key used to look up results below.
                contents.forEach { body ->
                    body.remoteName = remoteName(receivedId).toString()
                }
                // Bodies with null or blank content are left out of the upload, yet they still
                // received a remote name and still get an entry in the map.
                val uploadResultMap = uploadsManager.uploadObjects(
                    SchoolBook.getApplication(),
                    userInfo.appToken,
                    userInfo.authorization,
                    contents.mapNotNull { body ->
                        body.content?.let { content ->
                            if (content.isBlank()) return@let null
                            // Tag and remote name are the same string; the content string is sent
                            // as bytes with the json extension.
                            UploadSimpleBean(
                                tag = body.remoteName!!,
                                remoteName = body.remoteName!!,
                                extension = SUFFIX,
                                uploadValue = UploadValueString2ByteArray(
                                    content
                                )
                            )
                        }
                    }
                )

                // A body maps to null only when it has no uploaded URL and no image or aux
                // content; otherwise it gets a HandwritingBody whose content may be null, for
                // example when only imageContent is set.
                contents.forEach { body ->
                    val accessUrl = uploadResultMap[body.remoteName]?.accessUrl
                    put(
                        body,
                        if (accessUrl.isNullOrBlank()
                            && body.imageContent.isNullOrBlank()
                            && body.auxContent.isNullOrBlank()
                        ) {
                            // 没有上传，并且其他内容也为空
                            null
                        } else HandwritingBody.createHandwritingBody()
                            .withContent(accessUrl)
                            .withImageContent(body.imageContent)
                            .withAuxContent(body.auxContent)
                            .build()
                    )
                }
            }
        }
    }

    /**
     * @param receivedId 文件ID、模块标识等（该标识为业务类型标识）
     *
     * @see [addHandwriting]
     * @see [uploadHandwritingBody]
     */
    override suspend fun uploadHandwriting(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Map<NoteWritingBody, String?> {
        return withContext(Dispatchers.IO) {
            mutableMapOf<NoteWritingBody, String?>().apply {
                // Reduces each entry to its content URL, which is null when the body had nothing
                // to upload or the upload returned no URL.
                val result = uploadHandwritingBody(receivedId, contents)
                contents.forEach { body ->
                    put(body, result[body]?.content)
                }
            }
        }
    }

    /**
     * 获取远程文件名
     */
    private fun remoteName(receivedId: String) = StringBuilder().apply {
        // For example, receivedId "t1_0" with a "/" separator gives "handwriting/t1_0/" followed
        // by a random UUID, so names differ on every call.
        append(HANDWRITING)
        append(File.separator)
        append(receivedId)
        append(File.separator)
        append(UUID.randomUUID())
    }

    private fun syncDownload(url: String): ByteArray {
        // 如果是主线程则抛出异常
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Calls on the main thread are rejected before any request is built.
            throw RuntimeException("ui thread calls are disabled")
        }

        val request: Request = Request.Builder().url(url).build()
        // execute blocks the calling thread until headers arrive, bounded by the client's
        // 60-second timeouts.
        val response: Response = mClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            // A non-2xx response is closed first, and its code is carried in the IOException
            // message.
            throw IOException("HTTP ${response.code} for download")
        }
        val inputStream: InputStream = response.body!!.byteStream()
        // Reads the body in 1024-byte chunks until read returns -1, so the whole payload ends up
        // in memory as one array.
        val buffer = ByteArray(1024)
        var readLength: Int
        val outputStream = ByteArrayOutputStream()
        while (true) {
            readLength = inputStream.read(buffer)
            if (readLength == -1) {
                break
            }
            outputStream.write(buffer, 0, readLength)
        }
        outputStream.flush()
        val data = outputStream.toByteArray()
        response.close()
        outputStream.close()
        inputStream.close()
        return data
    }

    override suspend fun getVideoAnalysisById(questionId: String): VideoAnalysisResponse {
        // At most VIDEO_LIMIT videos are requested; the final argument 1 is passed as given.
        val videos = ExplainVideoNetSourceImpl().getVideoExplainInfo(questionId, VIDEO_LIMIT, 1)
        return VideoAnalysisResponse(VideoAnalysis().apply {
            // videoExist is true when at least one video came back, and each one is copied into a
            // VideoEntity carrying its URL, file name and file id.
            videoExist = videos.isNotEmpty()
            videos.forEach { videoName.add(VideoEntity(it.downloadUrl, it.fileName, fileId = it.fileId)) }
        })
    }

    /**
     * One body per question that holds review strokes; the returned text joins their addresses with
     * ",", in question order.
     */
    override suspend fun saveHandWriting(trainingId: String, questions: List<BookQuestionBeadWrapper>, index: Int): String {
        // Questions whose remark cache is null or empty are skipped; every other cache becomes one
        // body whose content is the cache serialized by GsonUtils.
        val bodies = questions.mapNotNull { question ->
            question.getRemarkCache()?.takeIf { it.isNotEmpty() }?.let { NoteWritingBody(content = GsonUtils.toGsonString(it)) }
        }
        // The upload id joins trainingId and index with "_", so "t9" and index 2 give "t9_2"
        // inside the remote path.
        val urls = uploadHandwriting("${trainingId}_$index", bodies)
        // Bodies whose upload produced no URL are dropped, so the result can hold fewer entries
        // than bodies; no qualifying questions gives an empty string.
        return bodies.mapNotNull { urls[it] }.joinToString(",")
    }

    companion object {
        /**
         * Applies to the connect, read and write timeouts of the download client.
         */
        private const val DEFAULT_TIMEOUT = 60L
        private const val GZIP = "gzip"
        private const val SUFFIX = "json"
        private const val VIDEO_LIMIT = 10

        /**
         * 所有的remarkList都固定HANDWRITING标识
         */
        private const val HANDWRITING = "handwriting"
        private const val APP_CODE = "school-server"
        private const val CONTENT_TYPE_JSON = "application/json; charset=UTF-8"
    }
}
