/*
 * Collects settings for the assignment module in a fluent chain, where each with method stores one
 * value and returns the same builder. build calls createConfig, which replaces every still-null
 * setting except the log config with a default. It then passes the builder itself to
 * AssignmentConfig and calls its build. Clients and values given explicitly take precedence over
 * those derived from baseUrl.
 */
package com.galrizo.assignment

import android.app.Application
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.assignment.datasource.UserInfoSource
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.utils.StringUtils
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.rxapi.UniversalHttpRetrofit
import java.io.File

class Builder(private val application: Application, private val baseUrl: String) {
    companion object {
        private const val USER_CENTER = "uc"
        private const val ASSIGNMENT_SERVICE = "assignment-bff"
        private const val PLATFORM_CONFIG = "platform-config"
        private const val FILE_SERVICE = "file-service"
        private const val ASSIGNMENT_HANDWRITING_SERVICE = "assignment-handwriting-service"
    }

    /**
     * All fields start null. createConfig fills rootDir, the exception listener, the five Retrofit
     * clients and the user source when they are unset. aliyunLogConfig stays null unless
     * withAliyunLogConfig was called.
     */
    internal var rootDir: String? = null
    internal var aliyunLogConfig: AliyunLogConfig? = null
    internal var assignmentRetrofit: RetrofitClient? = null
    internal var wopiRetrofit: RetrofitClient? = null
    internal var coroutinesRetrofit: RetrofitClient? = null
    internal var assignmentBffCoroutinesRetrofit: RetrofitClient? = null
    internal var assignmentHandwritingCoroutinesRetrofit: RetrofitClient? = null
    internal var uerLocalSource: UserInfoSource? = null
    internal var exceptionFilterHandleListener: ExceptionFilterHandleListener? = null
    

    /**
     * 配置异常参数
     */
    fun withExceptionFilterHandle(exceptionFilterHandleListener: ExceptionFilterHandleListener): Builder{
        // The given listener is wrapped by Assignment.createExceptionHandler rather than stored as
        // is. Without this call, createConfig falls back to the no-argument variant.
        this.exceptionFilterHandleListener = Assignment.createExceptionHandler(exceptionFilterHandleListener)
        return this
    }


    /**
     * 增加aliyunlog config
     */
    fun withAliyunLogConfig(aliyunLogConfig: AliyunLogConfig): Builder {
        this.aliyunLogConfig = aliyunLogConfig
        return this
    }

    /**
     * 根据URL配置services
     * @param service 作业服务名称
     * @return Builder
     */
    fun withAssignmentService(service: String): Builder {
        // The URL is baseUrl, the file separator, the service name and a trailing slash. For
        // example, baseUrl "b" and service "s" give "b/s/" on Android, where the separator is "/".
        assignmentRetrofit = UniversalHttpRetrofit(
                baseUrl + File.separator + "$service/",
                LoggerConfig.API.logName
        )
        return this
    }

    /**
     * 配置assignment的retrofit
     * @param assignmentRetrofit assignment的retrofit
     * @return Builder
     */
    fun withAssignmentService(assignmentRetrofit: RetrofitClient?): Builder {
        // Passing null clears the client, so createConfig later builds the default from
        // ASSIGNMENT_SERVICE.
        this.assignmentRetrofit = assignmentRetrofit
        return this
    }

    /**
     * 根据URL配置services
     * @param service 作业服务名称
     * @return Builder
     */
    fun withWopiService(service: String): Builder {
        wopiRetrofit = UniversalHttpRetrofit(
                baseUrl + File.separator + "$service/",
                LoggerConfig.API.logName
        )
        return this
    }

    /**
     * 配置wopi的retrofit
     * @param wopiRetrofit wopi的retrofit
     * @return Builder
     */
    fun withWopiService(wopiRetrofit: RetrofitClient?): Builder {
        this.wopiRetrofit = wopiRetrofit
        return this
    }

    /**
     * 配置存储根目录
     * @param rootDir 存储根目录
     * @return Builder
     */
    fun withRootDir(rootDir: String?): Builder {
        this.rootDir = rootDir
        return this
    }

    internal fun createConfig(): AssignmentConfig {
        // 1 replace the blank root dir with the default path,
        // 2 check exceptionFilterHandleListener's null or notnull, then create the default exception listener or use the given one
        if (StringUtils.isEmpty(rootDir)) {
            // A rootDir left empty or unset falls back to Assignment.ROOT_PATH.
            rootDir = Assignment.ROOT_PATH
        }
        // The listener must be defaulted before the coroutine clients, because each of them is
        // created with it. Reversing the order would hand them null.
        if(null == exceptionFilterHandleListener ){
            exceptionFilterHandleListener =  Assignment.createExceptionHandler()
        }

        // The three coroutine clients have no setters in this builder. The first uses baseUrl
        // alone, and the other two append the assignment-bff or assignment-handwriting-service
        // name.
        if(coroutinesRetrofit == null) {
            coroutinesRetrofit = createCoroutinesRetrofitConfig(baseUrl,exceptionFilterHandleListener)
        }

        if(this.assignmentBffCoroutinesRetrofit == null ){
            assignmentBffCoroutinesRetrofit = createCoroutinesRetrofitConfig(baseUrl,exceptionFilterHandleListener, ASSIGNMENT_SERVICE)
        }

        if(this.assignmentHandwritingCoroutinesRetrofit == null ){
            assignmentHandwritingCoroutinesRetrofit = createCoroutinesRetrofitConfig(baseUrl,exceptionFilterHandleListener, ASSIGNMENT_HANDWRITING_SERVICE)
        }

        // Unlike the coroutine clients, this one is created without the exception listener.
        if(null == assignmentRetrofit) {
            assignmentRetrofit = createRetrofitConfig(baseUrl, ASSIGNMENT_SERVICE)
        }
        // The default wopi client does not use baseUrl. It takes a fixed version string and
        // endpoint instead.
        if (wopiRetrofit == null) {
            wopiRetrofit = UniversalHttpRetrofit(
                    "1.0.0.22061",
                    "https://wopi.example/",
                    LoggerConfig.API.logName
            )
        }
        if (uerLocalSource == null) {
            uerLocalSource = getDefaultUerLocalSource()
        }
        // The builder is passed whole, so AssignmentConfig receives the values and defaults set
        // above.
        return AssignmentConfig(application, this)
    }

    fun build() {
        // Each build call reruns createConfig. Defaults filled on an earlier run stay in the
        // fields and are reused.
        createConfig().build()
    }
}
