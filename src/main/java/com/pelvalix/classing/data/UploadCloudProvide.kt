/*
 * Uploads files to cloud storage and reports the outcome as RxJava streams. Each upload method
 * launches a coroutine on GlobalScope inside the Rx create block, so work starts when the stream
 * is subscribed and is not tied to any lifecycle. An exception thrown inside the coroutine reaches
 * the subscriber through the CoroutineExceptionHandler and tryOnError. Note uploads first
 * decompress each byte array to UTF-8 JSON and give it a remote path before the whole batch goes
 * to the upload manager.
 */
package com.pelvalix.classing.data

import android.content.Context
import com.pelvalix.classing.data.http.api.ClassTestingApi
import com.pelvalix.lib_common.config.AppConfig
import com.pelvalix.lib_common.utils.ZipUtil
import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanager.upload.UploadAliManager
import com.galrizo.android.filemanager.upload.UploadValueString2ByteArray
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.android.filemanager.upload.bean.UploadSimpleBean
import com.galrizo.android.filemanger.upload.UploadTencentManager
import com.galrizo.net.exception.ApiException
import com.galrizo.net.kotlinapi.KotlinHttpRetrofit
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import java.io.File
import java.nio.charset.Charset
import java.util.HashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * The constructor is private, so every instance comes from the synchronized get() below.
 */
class UploadCloudProvide private constructor() {
    
    companion object {
        private var instance: UploadCloudProvide? = null
        
        @Synchronized
        fun get(): UploadCloudProvide {
            if (instance == null) {
                instance = UploadCloudProvide()
            }
            return instance!!
        }
        
        private const val HANDWRITING = "handwriting"
        private const val SUFFIX = "json"
    }

    private val logger = LoggerFactory.getLogger("fileManager")
    
    /**
     * The getter builds a new Retrofit client and a new manager on every read, so two reads
     * produce two separate managers.
     */
    val aliUploadsManager: IUploadsManager
        get() {
            val retrofit = KotlinHttpRetrofit
                    .createHttpRetrofit(ClassTestingApi.getMicroBaseUrl())
                    .withLogger(logger)
                    .withVersionName("4.0.19.22085")
                    .build()
            return UploadAliManager(logger, retrofit)
        }
    
    val tencentUploadsManager: IUploadsManager
        get() {
            val retrofit = KotlinHttpRetrofit
                    .createHttpRetrofit(ClassTestingApi.getMicroBaseUrl())
                    .withLogger(logger)
                    .withVersionName("4.0.19.22085")
                    .build()
            return UploadTencentManager(logger, retrofit)
        }
    
    fun uploadSingleByTencent(context: Context, path: String): Observable<UploadFileResult> {
        return Observable.create<UploadFileResult> { emitter ->
            GlobalScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->  
                emitter.tryOnError(throwable)
            }){
                // Reads the app code and authorization from AppConfig when the coroutine runs, not
                // when the Observable is created.
                val result = tencentUploadsManager.uploadSingleFile(context, AppConfig.getAppCode(), AppConfig.getAuthorization(), path)
                // A null result becomes an ApiException error instead of an empty completion, so
                // subscribers always get either one value or an error.
                if (result != null) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    emitter.onError(ApiException("返回结果为null"))
                }
            }
            
            
        }
    }
    
    /**
     * 上传笔记到 阿里云
     */
    fun uploadNoteByAli(context: Context, currentTestId: String, noteType: String, pathsMap: HashMap<String, ByteArray>): Flowable<Map<String, UploadFileResult>> {
        // Emits a single map and then completes. BUFFER keeps that value until the subscriber
        // requests it.
        return Flowable.create({ e ->
            GlobalScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                e.tryOnError(throwable)
            }) {
                // Builds one bean per map entry. The map key serves as both the bean's name and
                // the last-but-one remote path segment. An empty map sends an empty list to the
                // manager.
                val uploadList = mutableListOf<UploadSimpleBean<ByteArray>>()
                for (entry in pathsMap.entries) {
                    // Each value must be data that ZipUtil can decompress. If decompression
                    // throws, the whole upload stops and the error reaches the subscriber through
                    // the handler.
                    val json = String(ZipUtil.uncompressWithoutBase64(entry.value),Charset.forName("utf-8"))
                    uploadList.add(
                        UploadSimpleBean(
                        entry.key,
                        getRemotePath(currentTestId, entry.key, noteType),
                        SUFFIX,
                        UploadValueString2ByteArray(json)
                    )
                    )
                }
                // Uses the base64 form of the app code here, whereas the Tencent upload passes the
                // plain app code.
                val result = aliUploadsManager.uploadObjects(context, AppConfig.getBase64AppCode(), AppConfig.getAuthorization(), uploadList)
                e.onNext(result)
                e.onComplete()
            }
            
            
            
        }, BackpressureStrategy.BUFFER)

    }
    
    /**
     * Joins the segments with File.separator. For example, receivedId "t1", remoteName "p3" and
     * noteType "a" give "handwriting/t1/p3/a" where the separator is "/".
     */
    internal fun getRemotePath(receivedId: String, remoteName: String, noteType: String): String {
        return HANDWRITING + File.separator + receivedId + File.separator + remoteName + File.separator + noteType;
    }
    
}
