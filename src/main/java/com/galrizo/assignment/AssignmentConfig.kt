/*
 * Snapshot of a Builder's settings that becomes the module's global configuration. Registration
 * happens only when build() passes it to Assignment.init.
 */
package com.galrizo.assignment

import android.app.Application
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.assignment.datasource.UserInfoSource
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener

class AssignmentConfig(
    val application: Application,
    builder: Builder
) {
    var aliyunLogConfig: AliyunLogConfig? = builder.aliyunLogConfig
    /**
     * These !! reads make construction throw when the builder lacks the user source, any of the
     * five Retrofit clients, or rootDir. aliyunLogConfig and the exception listener may stay null.
     */
    var uerLocalSource: UserInfoSource? = builder.uerLocalSource!!
    val assignmentRetrofit: RetrofitClient = builder.assignmentRetrofit!!
    val wopiRetrofit: RetrofitClient = builder.wopiRetrofit!!
    internal var coroutinesRetrofit: RetrofitClient = builder.coroutinesRetrofit!!
    internal var assignmentBffCoroutinesRetrofit: RetrofitClient =
        builder.assignmentBffCoroutinesRetrofit!!
    internal var assignmentHandwritingCoroutinesRetrofit: RetrofitClient =
        builder.assignmentHandwritingCoroutinesRetrofit!!
    var exceptionFilterHandleListener: ExceptionFilterHandleListener? = builder.exceptionFilterHandleListener
    val rootDir: String = builder.rootDir!!
    /**
     * Calling build() again replaces Assignment.CONFIG and registers another lifecycle callback.
     */
    fun build() {
        Assignment.init(this)
    }
}
