/*
 * Holds the application object and the network clients that the school book library needs, copying
 * them from a Builder when it is constructed. build then passes the whole object to
 * SchoolBook.init. Each client field is read once with !!, so a client left null in the builder
 * throws NullPointerException here. The log config and the exception listener may stay null.
 */
package com.galrizo.book.lib

import android.app.Application
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.book.lib.datasource.UserInfoSource
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener

/**
 * Made by Builder.createConfig, after every client has been filled in; the user source comes
 * later, through SchoolBook.update.
 */
class SchoolBookConfig(
    val application: Application,
    builder: Builder
) {
    var aliyunLogConfig: AliyunLogConfig? = builder.aliyunLogConfig
    /**
     * This is mutable and null at construction, so every reader must handle null until it is
     * assigned.
     */
    var uerLocalSource: UserInfoSource? = null
    val assignmentRetrofit: RetrofitClient = builder.assignmentRetrofit!!
    val assignmentCoroutinesRetrofit: RetrofitClient = builder.assignmentCoroutinesRetrofit!!
    val userRetrofit: RetrofitClient = builder.userRetrofit!!
    val noteWriteRetrofit: RetrofitClient = builder.noteWriteRetrofit!!
    val noteListRetrofit: RetrofitClient = builder.noteListRetrofit!!
    val classRecordRetrofit: RetrofitClient = builder.classRecordRetrofit!!
    val coroutinesRetrofit: RetrofitClient = builder.coroutinesRetrofit!!
    val bookCoroutinesRetrofit: RetrofitClient = builder.bookCoroutinesRetrofit!!
    val recordCoroutinesRetrofit: RetrofitClient = builder.recordCoroutinesRetrofit!!
    var exceptionFilterHandleListener: ExceptionFilterHandleListener? = builder.exceptionFilterHandleListener

    /**
     * Stores this config in SchoolBook and registers the lifecycle callbacks.
     */
    fun build() {
        SchoolBook.init(this)
    }
}
