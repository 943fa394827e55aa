/*
 * Global holder of the module's config. CONFIG is set by init, and every accessor below reads
 * through it, throwing a NullPointerException while it is unset or while a needed part is missing.
 * The update functions replace single parts in place. Beyond config access, this object builds the
 * default log config, writes tracking events to a logger and wraps exception listeners for the
 * network layer.
 */
package com.galrizo.book.lib

import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.UserInfoSource
import com.galrizo.materialspreview.vplay.VideoConfig
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean
import com.galrizo.net.exception.HttpStatus
import org.slf4j.LoggerFactory

/**
 * Holds the school book config. Callers read each value either as a property or through its get
 * function, so both forms are declared.
 */
object SchoolBook {
    private const val LOG_STORE = "learning_book"

    /**
     * Null until SchoolBookConfig.build() runs; the accessors below throw before that.
     */
    var CONFIG: SchoolBookConfig? = null

    fun createBuilder(application: Application, baseUrl: String): Builder {
        return Builder(application, baseUrl)
    }

    internal fun init(config: SchoolBookConfig) {
        CONFIG = config
        // Activity lifecycle events get a callback tied to the normal logger and the
        // com.galrizo.book name.
        config.application.registerActivityLifecycleCallbacks(
            getActivityLifecycleCallback(LoggerFactory.getLogger(LoggerConfig.NORMAL.logName), "com.galrizo.book")
        )
        // Calling Glide here sets up its singleton at init rather than on the first image load.
        Glide.with(config.application)
    }

    fun update(uerLocalSource: UserInfoSource) {
        // Throws while CONFIG is unset; otherwise it replaces the part in the live config, so
        // later reads see the new value.
        CONFIG!!.uerLocalSource = uerLocalSource
    }

    fun update(aliyunLogConfig: AliyunLogConfig) {
        CONFIG!!.aliyunLogConfig = aliyunLogConfig
    }

    val config: SchoolBookConfig
        get() = CONFIG!!

    /**
     * The function needs its own JVM name because it would clash with the property getter
     * getConfig; the same holds for the other pairs.
     */
    @JvmName("config")
    fun getConfig(): SchoolBookConfig = config

    val application: Application
        get() = config.application

    @JvmName("application")
    fun getApplication(): Application = application

    /**
     * Throws if no user source was set.
     */
    val userInfo: UserInfoSource
        get() = config.uerLocalSource!!

    @JvmName("userInfo")
    fun getUserInfo(): UserInfoSource = userInfo

    /**
     * Reads through userInfo, so it throws under the same conditions.
     */
    val appToken: String
        get() = userInfo.appToken

    /**
     * Throws if the config has no exception listener.
     */
    val exceptionFilterHandle: ExceptionFilterHandleListener
        get() = config.exceptionFilterHandleListener!!

    @JvmName("exceptionFilterHandle")
    fun getExceptionFilterHandle(): ExceptionFilterHandleListener = exceptionFilterHandle

    val schoolBookRetrofit: RetrofitClient
        get() = config.noteListRetrofit

    @JvmName("schoolBookRetrofit")
    fun getSchoolBookRetrofit(): RetrofitClient = schoolBookRetrofit

    val bookCoroutinesRetrofit: RetrofitClient
        get() = config.bookCoroutinesRetrofit

    @JvmName("bookCoroutinesRetrofit")
    fun getBookCoroutinesRetrofit(): RetrofitClient = bookCoroutinesRetrofit

    val classRecordRetrofit: RetrofitClient
        get() = config.classRecordRetrofit

    val recordCoroutinesRetrofit: RetrofitClient
        get() = config.recordCoroutinesRetrofit

    val coroutinesRetrofit: RetrofitClient
        get() = config.coroutinesRetrofit

    val assignmentRetrofit: RetrofitClient
        get() = config.assignmentRetrofit

    fun getAssignmentCoroutinesRetrofit(): RetrofitClient = config.assignmentCoroutinesRetrofit

    val noteWriteRetrofit: RetrofitClient
        get() = config.noteWriteRetrofit

    val userRetrofit: RetrofitClient
        get() = config.userRetrofit

    /**
     * The log config used when the caller brings none: this module's log store.
     */
    fun crateAliyunLogConfig(context: Context): AliyunLogConfig {
        return AliyunLogConfig.anAliyunLogConfig(context).withLogStore(LOG_STORE).build()
    }

    /**
     * The folder the video player downloads explanations into.
     */
    fun getVideoPath(): String = VideoConfig.Builder().build().rootPath

    /**
     * The log service is not part of this app: each event is written to the module log under the
     * configured project and log store.
     */
    fun dataBuriedPoint(action: String, port: String, currentTime: String, map: Map<String, Any?>) {
        // With CONFIG unset this does not throw; project and logStore then print as null.
        val config = CONFIG?.aliyunLogConfig
        LoggerFactory.getLogger(LoggerConfig.MODULE.append("buriedPoint"))
            .info("project:${config?.project} logStore:${config?.logStore} action:$action port:$port time:$currentTime $map")
    }

    /**
     * Same rule as Assignment: the caller's handle list wins, otherwise only UNAUTHORIZED is
     * handled; every notification is logged first.
     */
    fun createExceptionHandler(listener: ExceptionFilterHandleListener? = null): ExceptionFilterHandleListener {
        return object : ExceptionFilterHandleListener {
            private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("config"))
            override fun getExceptionHandleList(): List<ExceptionHandleBean> {
                // A listener that returns null also falls back to the UNAUTHORIZED-only list.
                return listener?.getExceptionHandleList()
                    ?: listOf(ExceptionHandleBean(HttpStatus.UNAUTHORIZED, "token失效，请重新登录"))
            }

            override fun notifyException(handleBean: ExceptionHandleBean?) {
                // The log line is written even with no listener, in which case nothing else
                // follows.
                logger.info("exceptionHandler status.code:${handleBean?.status?.value()} apiCode:${handleBean?.apiCode}")
                listener?.notifyException(handleBean)
            }
        }
    }
}
