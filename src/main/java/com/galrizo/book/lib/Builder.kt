/*
 * Collects the RetrofitClient for each backend service and hands them to SchoolBookConfig. The
 * with methods set single clients, the exception listener or the storage root, and return the
 * builder for chaining. build() runs createConfig, which fills every still-null client with a
 * default made from baseUrl and a service-name constant, then calls build on the resulting config.
 * Defaults are only filled where a field is null, so any with call must come before build() to
 * take effect. withExceptionFilterHandle must also precede it for the default coroutine clients to
 * receive that listener.
 */
package com.galrizo.book.lib

import android.app.Application
import android.os.Environment
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.kotlinapi.KotlinHttpRetrofit
import com.galrizo.net.rxapi.UniversalHttpRetrofit
import com.tencent.cos.xml.utils.StringUtils
import java.io.File

/**
 * application is passed on to SchoolBookConfig. baseUrl is the root that every default client and
 * every with...Service client is built from.
 */
class Builder(private val application: Application, val baseUrl: String) {

    internal var aliyunLogConfig: AliyunLogConfig? = null

    /**
     * Each client stays null until it is set through a with method or filled in by createConfig.
     */
    var assignmentRetrofit: RetrofitClient? = null
    var assignmentCoroutinesRetrofit: RetrofitClient? = null
    var userRetrofit: RetrofitClient? = null
    var noteWriteRetrofit: RetrofitClient? = null
    var fileRetrofit: RetrofitClient? = null
    var noteListRetrofit: RetrofitClient? = null
    var classRecordRetrofit: RetrofitClient? = null
    var localRecordRetrofit: RetrofitClient? = null

    internal var configRetrofit: RetrofitClient? = null
    var coroutinesRetrofit: RetrofitClient? = null
    var bookCoroutinesRetrofit: RetrofitClient? = null
    internal var recordCoroutinesRetrofit: RetrofitClient? = null

    internal var configCoroutinesRetrofit: RetrofitClient? = null

    var rootDir: String? = null
    internal var exceptionFilterHandleListener: ExceptionFilterHandleListener? = null

    /**
     * 设置异常过滤listener [ExceptionFilterHandleListener]
     *
     * @param exceptionFilterHandleListener 接口请求普通异常过滤处理类
     */
    fun withExceptionFilterHandle(exceptionFilterHandleListener: ExceptionFilterHandleListener): Builder {
        // The listener is not stored as given; the value that SchoolBook.createExceptionHandler
        // returns for it is kept instead.
        this.exceptionFilterHandleListener =
            SchoolBook.createExceptionHandler(exceptionFilterHandleListener)
        return this
    }

    /**
     * 作业逻辑服务根地址
     */
    fun withSchoolBookService(service: String): Builder {
        // Builds a client rooted at baseUrl, followed by a file separator, a slash, the service
        // name and a trailing slash.
        this.assignmentRetrofit =
            UniversalHttpRetrofit(baseUrl + File.separator + "/" + service + "/", LoggerConfig.API.logName)
        return this
    }


    fun withBookCoroutinesRetrofit(url: String, handleListener: ExceptionFilterHandleListener): Builder {
        // Unlike the defaults, this client takes a full URL and its own listener, so the builder's
        // exceptionFilterHandleListener does not apply to it. createConfig leaves it untouched
        // once it is set.
        bookCoroutinesRetrofit = KotlinHttpRetrofit.createHttpRetrofit(url)
            .withExceptionFilterHandle(handleListener)
            .withLogger(LoggerConfig.API.logName)
            .withVersionName("1.0.0.22062")
            .build()
        return this
    }


    fun withLocalService(temUrl: String): Builder {
        // The URL is used exactly as given, without baseUrl.
        this.localRecordRetrofit =
            UniversalHttpRetrofit(temUrl, LoggerConfig.API.logName)
        return this
    }


    /**
     * 用户服务根地址
     */
    fun withUserService(service: String): Builder {
        this.userRetrofit =
            UniversalHttpRetrofit(baseUrl + File.separator + "/" + service + "/", LoggerConfig.API.logName)
        return this
    }

    /**
     * 文件服务根地址
     */
    fun withFileService(service: String): Builder {
        this.fileRetrofit =
            UniversalHttpRetrofit(baseUrl + File.separator + "/" + service + "/", LoggerConfig.API.logName)
        return this
    }

    /**
     * 设置根路径
     *   @param rootDir 根路径
     */
    fun withRootDir(rootDir: String?): Builder {
        this.rootDir = rootDir
        return this
    }


    internal fun createConfig(): SchoolBookConfig {
        // Null and empty both fall back to ROOT_PATH, so withRootDir("") behaves the same as never
        // calling it.
        if (StringUtils.isEmpty(rootDir)) {
            rootDir = ROOT_PATH
        }
        // This is resolved before any coroutine client below, since each of those clients receives
        // this listener.
        if (exceptionFilterHandleListener == null) {
            exceptionFilterHandleListener = SchoolBook.createExceptionHandler()
        }
        if (configRetrofit == null) {
            configRetrofit =
                createRetrofitConfig(baseUrl, PLATFORM_CONFIG)
        }

        if (configCoroutinesRetrofit == null) {
            configCoroutinesRetrofit = createCoroutinesRetrofitConfig(
                baseUrl,
                PLATFORM_CONFIG, exceptionFilterHandleListener
            )
        }


        if (assignmentRetrofit == null) {
            assignmentRetrofit =
                createRetrofitConfig(baseUrl, ASSIGNMENT_SERVICE_RELEASE)
        }

        if (assignmentCoroutinesRetrofit == null) {
            assignmentCoroutinesRetrofit = createCoroutinesRetrofitConfig(
                baseUrl,
                ASSIGNMENT_SERVICE_RELEASE, exceptionFilterHandleListener
            )
        }

        if (fileRetrofit == null) {
            fileRetrofit =
                createRetrofitConfig(baseUrl, FILE_SERVICE)
        }

        if (localRecordRetrofit == null) {
            // The default is a fixed gateway URL that does not depend on baseUrl.
            localRecordRetrofit =
                UniversalHttpRetrofit("https://gateway.example/assignment-handwriting-convert-service/", LoggerConfig.API.logName)
        }

        if (noteWriteRetrofit == null) {
            noteWriteRetrofit =
                createRetrofitConfig(baseUrl, HANDWRITING_CONVERT)
        }

        if (userRetrofit == null) {
            userRetrofit =
                createRetrofitConfig(baseUrl, USER_CENTER)
        }


        if (noteListRetrofit == null) {
            noteListRetrofit =
                createRetrofitConfig(baseUrl, SCHOOL_BOOK)
        }

        if (classRecordRetrofit == null) {
            classRecordRetrofit =
                createRetrofitConfig(baseUrl, CLASS_RECORD)
        }

        // service name left at its default
        if (coroutinesRetrofit == null) {
            coroutinesRetrofit = createCoroutinesRetrofitConfig(
                baseUrl, handleListener = exceptionFilterHandleListener
            )
        }

        if (bookCoroutinesRetrofit == null) {
            // SCHOOL_BOOK backs both this coroutine client and the noteListRetrofit default.
            bookCoroutinesRetrofit = createCoroutinesRetrofitConfig(baseUrl, SCHOOL_BOOK,exceptionFilterHandleListener)
        }

        if(recordCoroutinesRetrofit == null){
            recordCoroutinesRetrofit = createCoroutinesRetrofitConfig(baseUrl, CLASS_RECORD,exceptionFilterHandleListener)
        }


        // SchoolBookConfig receives this builder with all of its fields filled in above.
        return SchoolBookConfig(application, this)
    }

    /**
     * Calling build() twice creates a second config. Clients filled on the first call are reused,
     * because only null fields are replaced.
     */
    fun build() {
        val config = createConfig()
        config.build()
    }

    companion object {
        /**
         * This is the default when rootDir is null or empty: the external storage path plus
         * "/galrizo". It is evaluated once, when the companion object loads.
         */
        private val ROOT_PATH = Environment.getExternalStorageDirectory().path + "/galrizo"
        /**
         * These service-name path segments are passed with baseUrl to createRetrofitConfig and
         * createCoroutinesRetrofitConfig.
         */
        private const val PLATFORM_CONFIG = "platform-config"
        private const val ASSIGNMENT_SERVICE_RELEASE = "assignment-bff"
        private const val ASSIGNMENT_SERVICE_DEBUG = "assignment-bff"
        private const val FILE_SERVICE = "file-service"
        private const val HANDWRITING_CONVERT = "assignment-handwriting-service"
        private const val USER_CENTER = "uc"
        private const val SCHOOL_BOOK = "learning-book-api"
        private const val CLASS_RECORD = "wdhb-class-record"

        private const val LOCAL_API = ""
    }
}
