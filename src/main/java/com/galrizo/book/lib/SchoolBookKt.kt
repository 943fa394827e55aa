/*
 * Builds the networking clients, the activity lifecycle logger and the coroutine exception
 * handlers used by the library. The exception handler is the core: it converts network and HTTP
 * failures into NetException, posts matching ExceptionHandleBean entries from the filter listener
 * to the main thread, logs the final throwable and then turns it into a user-facing message for
 * the caller's callback. The overloads taking a string resource read it from
 * SchoolBook.config.application, so that config must be set before they are called. The remaining
 * short functions only forward their arguments to other factories.
 */
package com.galrizo.book.lib

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.annotation.StringRes

import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ApiException
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.Status
import com.galrizo.net.kotlinapi.KotlinHttpRetrofit
import com.galrizo.net.rxapi.UniversalHttpRetrofit

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.HttpException

/**
 * 创建Retrofit配置
 * lib运行依赖的基础项目池连接路径
 * @param baseUrl String? lib运行依赖的基础项目池连接路径
 * @param service String?
 * @return RetrofitClient
 */
internal fun createRetrofitConfig(baseUrl: String?, service: String?): RetrofitClient {
    // Passed unchanged to UniversalHttpRetrofit as its version name.
    val versionName: String = "1.0.0.22062"
    // Fails fast for a null, empty or whitespace-only baseUrl, before any client is built.
    if (baseUrl.isNullOrBlank()) {
        throw RuntimeException("baseUrl is isEmpty")
    }
    // The service is joined with a trailing slash: baseUrl "base" and service "svc" give
    // "base/svc/".
    val url = "$baseUrl/$service/"
    return UniversalHttpRetrofit(versionName, url, LoggerConfig.API.logName)
}

/**
 * create Retrofit config for kotlin
 * @param baseUrl String? lib运行依赖的基础项目池连接路径
 * @param service String?
 * @param handleListener ExceptionFilterHandleListener?
 * @return RetrofitClient
 */
internal fun createCoroutinesRetrofitConfig(
    baseUrl: String?,
    service: String? = null,
    handleListener: ExceptionFilterHandleListener?,
): RetrofitClient {
    val versionName: String = "1.0.0.22062"
    if (baseUrl.isNullOrBlank()) {
        throw RuntimeException("baseUrl is isEmpty")
    }
    // A null or blank service means baseUrl is used exactly as given, with no slash added;
    // otherwise the same "base/svc/" form is built.
    val url = if (service.isNullOrBlank()) baseUrl else "$baseUrl/$service/"
    // The filter listener is handed to the builder as well as the logger name and the version
    // name.
    return KotlinHttpRetrofit.createHttpRetrofit(baseUrl = url)
        .withExceptionFilterHandle(handleListener)
        .withLogger(LoggerConfig.API.logName)
        .withVersionName(versionName)
        .build()
}

/**
 * Every callback logs only activities whose canonical class name contains packageName as a
 * substring. Anonymous or local activity classes have no canonical name, so nothing is logged for
 * them.
 */
internal fun getActivityLifecycleCallback(logger: Logger, packageName: String): Application.ActivityLifecycleCallbacks {
    return object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onCreate className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }

        override fun onActivityStarted(activity: Activity) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onStart className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }

        override fun onActivityResumed(activity: Activity) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onResume className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }

        override fun onActivityPaused(activity: Activity) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onPause className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }

        override fun onActivityStopped(activity: Activity) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onStop className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }

        /**
         * Logs the event only; outState is left untouched.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onSaveInstanceState className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            activity.javaClass.canonicalName?.let {
                if (it.contains(packageName)) logger.info("<onDestroy className:${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}")
            }
        }
    }
}

/**
 * The resource string is resolved once, when the handler is created, not when an exception
 * arrives.
 */
internal fun SchoolBookExceptionHandler(
    @StringRes defaultMessageResId: Int,
    handleListener: ExceptionFilterHandleListener? = SchoolBook.exceptionFilterHandle,
    handler: (CoroutineContext, String) -> Unit,
): CoroutineExceptionHandler {
    // Needs SchoolBook.config to be initialised, or resolving the resource fails here.
    val defaultMessage = SchoolBook.config.application.resources.getString(defaultMessageResId)
    return SchoolBookExceptionHandler(
        defaultMessage = defaultMessage,
        handleListener = handleListener,
        handler = handler,
    )
}

/**
 * Adapts a two-argument callback to the three-argument form by dropping the throwable. The empty
 * default message is what non-network errors report.
 */
internal fun SchoolBookExceptionHandler(
    defaultMessage: String = "",
    handleListener: ExceptionFilterHandleListener? = SchoolBook.exceptionFilterHandle,
    handler: (CoroutineContext, String) -> Unit,
): CoroutineExceptionHandler {
    return SchoolBookExceptionHandler(
        defaultMessage = defaultMessage,
        handleListener = handleListener,
        handler = { context: CoroutineContext, _: Throwable, message: String ->
            handler.invoke(context, message)
        },
    )
}

internal fun SchoolBookExceptionHandler(
    @StringRes defaultMessageResId: Int,
    handleListener: ExceptionFilterHandleListener? = SchoolBook.exceptionFilterHandle,
    handler: (CoroutineContext, Throwable, String) -> Unit,
): CoroutineExceptionHandler {
    val defaultMessage = SchoolBook.config.application.resources.getString(defaultMessageResId)
    return SchoolBookExceptionHandler(
        defaultMessage = defaultMessage,
        handleListener = handleListener,
        handler = handler,
    )
}

/**
 * Every other overload ends here. Handlers can be created on any thread, but listener beans are
 * always delivered on the main looper.
 */
internal fun SchoolBookExceptionHandler(
    defaultMessage: String,
    handleListener: ExceptionFilterHandleListener? = SchoolBook.exceptionFilterHandle,
    handler: (CoroutineContext, Throwable, String) -> Unit,
): CoroutineExceptionHandler {
    // The logger is nullable, so logging is skipped rather than failing when none is returned.
    val logger: Logger? = LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal"))
    // Chooses the message from the throwable after handleException has converted it. Any
    // non-NetException gets defaultMessage.
    val exceptionHandler: (CoroutineContext, Throwable) -> Unit =
        { context: CoroutineContext, exception: Throwable ->
            val message = if (exception is NetException) {
                when (exception.errorCode) {
                    // An unauthorized NetException yields an empty message, whatever its
                    // notifyMessage.
                    HttpStatus.UNAUTHORIZED.value() -> {
                        ""
                    }
                    else -> {
                        val errorMessage = exception.notifyMessage
                        errorMessage
                    }
                }
            } else {
                defaultMessage
            }
            handler.invoke(context, exception, message)
        }
    return object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Both maps are filled once in init and only read afterwards.
         */
        private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
        private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

        init {
            // beans without a status are matched by api code, the rest by status
            handleListener?.exceptionHandleList?.let { handleList ->
                for (handleBean in handleList) {
                    // A later bean with the same apiCode or status replaces an earlier one.
                    if (handleBean.status == null) {
                        exceptionCodeHandleBeanMap[handleBean.apiCode] = handleBean
                    } else {
                        exceptionStatusHandleBeanMap[handleBean.status] = handleBean
                    }
                }
            }
        }

        /**
         * Broadcast matching is done on the original exception, and message mapping is done on the
         * converted one. Because of this, an HttpException turned into a NetException is never
         * looked up in the status map.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            var throwable: Throwable = exception
            when (exception) {
                is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                    // Connection, DNS and timeout failures all become a default NetException, so
                    // the callback receives its notifyMessage instead of defaultMessage.
                    throwable = NetException.create()
                }
                is NetException -> {
                    var status: Status? = null
                    // Scans every key and keeps the last one whose value equals errorCode. If
                    // there is no match, status stays null and the containsKey check below is
                    // false, because status-keyed beans never have a null status.
                    for (key in exceptionStatusHandleBeanMap.keys) {
                        if (key.value() == exception.errorCode) {
                            status = key
                        }
                    }
                    if (exceptionStatusHandleBeanMap.containsKey(status)) {
                        notifyBroadcast(exceptionStatusHandleBeanMap[status], handleListener)
                    }
                }
                is ApiException -> {
                    // Matched against beans that had no status, keyed by apiCode.
                    val errorCode = exception.errorCode
                    if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                        notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], handleListener)
                    }
                }
                is HttpException -> {
                    // Keeps the HTTP code and builds the text from code plus reason. For example,
                    // code 404 with message "Not Found" gives "404 Not Found"; code 401 would then
                    // map to an empty message.
                    throwable = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
                }
            }
            // Logs the converted throwable, so network failures show as NetException rather than
            // the original exception.
            logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(throwable))
            exceptionHandler.invoke(context, throwable)
        }

        private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
            if (handleListener != null && handleBean != null) {
                // Posting to the main looper means the listener always runs on the main thread,
                // whatever thread the coroutine failed on.
                Handler(Looper.getMainLooper()).post(NotifyExceptionTask(handleListener, handleBean))
            }
        }
    }
}

/**
 * Uses the default filter listener from SchoolBook.exceptionFilterHandle.
 */
internal fun exceptionHandler(
    defaultMessage: String = "",
    handler: (CoroutineContext, Throwable, String) -> Unit,
): CoroutineExceptionHandler = SchoolBookExceptionHandler(defaultMessage = defaultMessage, handler = handler)

internal fun exceptionHandler(
    @StringRes defaultMessageResId: Int,
    handler: (CoroutineContext, Throwable, String) -> Unit,
): CoroutineExceptionHandler = SchoolBookExceptionHandler(defaultMessageResId, handler = handler)

/**
 * Takes the same arguments as exceptionHandler in reversed order and forwards them.
 */
internal fun getExceptionHandler(
    handler: (CoroutineContext, Throwable, String) -> Unit,
    @StringRes defaultMessageResId: Int,
): CoroutineExceptionHandler = exceptionHandler(defaultMessageResId, handler)

internal fun defaultFactory(
    @StringRes defaultMessageResId: Int,
    handler: (CoroutineContext, Throwable, String) -> Unit,
): CoroutineExceptionHandler = exceptionHandler(defaultMessageResId, handler)

/**
 * Forwards both arguments to ErrorMessageHandler in the same order.
 */
internal fun createErrorHandler(
    handler: (CoroutineContext, Throwable, String) -> Unit,
    defaultMessage: String,
): (CoroutineContext, Throwable) -> Unit = ErrorMessageHandler(handler, defaultMessage)

/**
 * Passes the CoroutineExceptionHandler key as the last argument.
 */
internal fun createExceptionHandler(
    listener: ExceptionFilterHandleListener?,
    logger: Logger?,
    handler: (CoroutineContext, Throwable) -> Unit,
): CoroutineExceptionHandler = SchoolBookExceptionHandler1(listener, logger, handler, CoroutineExceptionHandler)

/**
 * Delegates straight to createExceptionHandler with the same arguments.
 */
internal fun SchoolBookKt40(
    listener: ExceptionFilterHandleListener?,
    logger: Logger?,
    handler: (CoroutineContext, Throwable) -> Unit,
): CoroutineExceptionHandler = createExceptionHandler(listener, logger, handler)
