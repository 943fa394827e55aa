/*
 * Top-level setup helpers: they build Retrofit clients from a base URL and optional service name,
 * supply a default user source and an activity lifecycle logger, and assemble coroutine exception
 * handlers. Every AssignmentExceptionHandler overload ends in a ListenerExceptionHandlerCopy that
 * wraps the caller's callback in a DefaultMessageHandler. An exception is therefore first
 * normalized and possibly broadcast, then logged, then turned into a user message and passed to
 * the callback. Overloads that take a string resource or use the default listener read Assignment
 * when they are called, so Assignment must be configured first.
 */
package com.galrizo.assignment

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.StringRes
import com.galrizo.assignment.datasource.UserInfoSource
import com.galrizo.assignment.utils.FixMemLeak
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.kotlinapi.KotlinHttpRetrofit
import com.galrizo.net.rxapi.UniversalHttpRetrofit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Returns a new object on each call with fixed default values; tokenAddress is the only nullable
 * member and is null here.
 */
internal fun getDefaultUerLocalSource(): UserInfoSource = object : UserInfoSource {
    override val loginUserId: Int = 0

    override val appToken: String = "WDHB-Student-Android"

    override val authorization: String = ""

    override val tokenAddress: String? = null

    override val realName: String = ""
}

/**
 * 生成二次框架Retrofit配置
 * baseUrl 网络请求地址
 * service 请求服务名
 */
fun createRetrofitConfig(baseUrl: String?, service: String? = ""): UniversalHttpRetrofit {
    // A null, empty or whitespace-only baseUrl fails at once with a RuntimeException, before any
    // client is built.
    if (baseUrl.isNullOrBlank()) {
        throw RuntimeException("baseUrl is isNullOrBlank")
    }
    // A non-blank service is inserted between slashes. For example, baseUrl "B" and service "s"
    // give "B/s/". Otherwise baseUrl is used with a single trailing slash.
    return UniversalHttpRetrofit(
        "1.0.0.22061",
        if (service.isNullOrBlank()) "${baseUrl.removeSuffix("/")}/" else "$baseUrl/$service/",
        LoggerConfig.API.logName
    )
}

/**
 * 生成二次框架Retrofit配置
 * baseUrl 网络请求地址
 * service 请求服务名
 * handleListener 异常处理回调
 */
fun createCoroutinesRetrofitConfig(
    baseUrl: String?,
    handleListener: ExceptionFilterHandleListener?,
    service: String? = null
): RetrofitClient {
    // Same check as in createRetrofitConfig, with a different message.
    if (baseUrl.isNullOrBlank()) {
        throw RuntimeException("baseUrl is isEmpty")
    }

    // Unlike createRetrofitConfig, a null or blank service leaves baseUrl exactly as given, with
    // no trailing slash added or removed; a non-blank service gives the same baseUrl/service/
    // form. The builder then applies the exception filter, the logger and the version name before
    // build.
    return KotlinHttpRetrofit.createHttpRetrofit(
        if (service.isNullOrBlank()) {
            baseUrl
        } else {
            "$baseUrl/$service/"
        }
    ).withExceptionFilterHandle(handleListener)
        .withLogger(LoggerConfig.API.logName).withVersionName("1.0.0.22061")
        .build()
}

//activity生命周期监听
internal fun getActivityLifecycleCallback(logger: Logger, packageName: String) =
        object : Application.ActivityLifecycleCallbacks {
            // The hash code tells apart two live instances of the same activity class in the log.
            private fun getActivityInfo(activity: Activity): String =
                    "${activity.javaClass.simpleName}> hashCode:${activity.hashCode()}"

            // Each callback logs only activities whose canonical class name contains packageName.
            // A null canonical name, as for anonymous or local classes, does not compare equal to
            // true, so the activity is skipped. The empty else branch lets the if serve as a
            // Unit-valued expression body.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                    if (activity.javaClass.canonicalName?.contains(packageName) == true) {
                        logger.info("<onCreate className:${getActivityInfo(activity)}")
                    } else {
                    }

            override fun onActivityStarted(activity: Activity) =
                    if (activity.javaClass.canonicalName?.contains(packageName) == true) {
                        logger.info("<onStart className:${getActivityInfo(activity)}")
                    } else {
                    }

            override fun onActivityResumed(activity: Activity) =
                    if (activity.javaClass.canonicalName?.contains(packageName) == true) {
                        logger.info("<onResume className:${getActivityInfo(activity)}")
                    } else {
                    }

            override fun onActivityPaused(activity: Activity) =
                    if (activity.javaClass.canonicalName?.contains(packageName) == true) {
                        logger.info("<onPause className:${getActivityInfo(activity)}")
                    } else {
                    }

            override fun onActivityStopped(activity: Activity) =
                    if (activity.javaClass.canonicalName?.contains(packageName) == true) {
                        logger.info("<onStop className:${getActivityInfo(activity)}")
                    } else {
                    }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) =
                    if (activity.javaClass.canonicalName?.contains(packageName) == true) {
                        logger.info("<onSaveInstanceState className:${getActivityInfo(activity)}")
                    } else {
                    }

            override fun onActivityDestroyed(activity: Activity) = if (activity.javaClass
                            .canonicalName
                            ?.contains(packageName) == true
            ) {
                // The leak helper runs before the log line, and only for activities that pass the
                // same package filter.
                FixMemLeak.fixLeak(activity)
                logger.info("<onDestroy className:${getActivityInfo(activity)}")
            } else {
            }
        }

/**
 * 二次框架异常统一处理方法，返回错误提示
 * [defaultMessageResId] 默认提示消息
 * [handleListener] 异常广播处理监听器
 * [handler] 异常处理回调
 */
fun AssignmentExceptionHandler(
    @StringRes defaultMessageResId: Int,
    handleListener: ExceptionFilterHandleListener? = Assignment.exceptionFilterHandle,
    handler: (context: CoroutineContext, notifyMessage: String) -> Unit
): CoroutineExceptionHandler {
    // The resource is resolved once, here, through the configured application rather than when an
    // exception occurs, so Assignment.config must be set before this call.
    val defaultMessage = Assignment.config.application.resources.getString(defaultMessageResId)
    // Adapts the two-argument callback to the three-argument form that DefaultMessageHandler
    // expects by dropping the exception.
    val handlerListener: (CoroutineContext, Throwable, String) -> Unit = { context, _, notifyMessage ->
        handler(context, notifyMessage)
    }
    // Keyed as CoroutineExceptionHandler, so adding it to a context replaces any other exception
    // handler element held there.
    return ListenerExceptionHandlerCopy(
        listener = handleListener,
        logger = LoggerFactory.getLogger(
            LoggerConfig.MODULE.append("normal")
        ),
        handler = DefaultMessageHandler(handlerListener, defaultMessage),
        key = CoroutineExceptionHandler
    )
}

/**
 * 二次框架异常统一处理方法，返回错误提示
 * [defaultMessage] 默认返回错误提示
 * [handleListener] 异常广播处理监听器
 * [handler] 异常处理回调
 */
fun AssignmentExceptionHandler(
    defaultMessage: String = "",
    handleListener: ExceptionFilterHandleListener? = Assignment.exceptionFilterHandle,
    handler: (context: CoroutineContext, notifyMessage: String) -> Unit
): CoroutineExceptionHandler {
    // This overload and the later String overload differ only in the callback's arity, which is
    // how a lambda argument selects between them.
    val handlerListener: (CoroutineContext, Throwable, String) -> Unit = { context, _, notifyMessage ->
        handler(context, notifyMessage)
    }
    return ListenerExceptionHandlerCopy(
        listener = handleListener,
        logger = LoggerFactory.getLogger(
            LoggerConfig.MODULE.append("normal")
        ),
        handler = DefaultMessageHandler(handlerListener, defaultMessage),
        key = CoroutineExceptionHandler
    )
}

/**
 * 二次框架异常统一处理方法，返回异常及错误提示
 * [defaultMessageResId] 默认提示消息
 * [handleListener] 异常广播处理监听器
 * [handler] 异常处理回调
 */
fun AssignmentExceptionHandler(
    @StringRes defaultMessageResId: Int,
    handleListener: ExceptionFilterHandleListener? = Assignment.exceptionFilterHandle,
    handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit
): CoroutineExceptionHandler {
    // Resolved eagerly, as in the first resource overload; here the callback already takes the
    // exception, so no adapter is needed.
    val defaultMessage = Assignment.config.application.resources.getString(defaultMessageResId)
    return ListenerExceptionHandlerCopy(
        listener = handleListener,
        logger = LoggerFactory.getLogger(
            LoggerConfig.MODULE.append("normal")
        ),
        handler = DefaultMessageHandler(handler, defaultMessage),
        key = CoroutineExceptionHandler
    )
}

/**
 * 二次框架异常统一处理方法，返回异常及错误提示
 * [defaultMessage] 默认返回错误提示
 * [handleListener] 异常广播处理监听器
 * [handler] 异常处理回调
 */
fun AssignmentExceptionHandler(
    defaultMessage: String,
    handleListener: ExceptionFilterHandleListener? = Assignment.exceptionFilterHandle,
    handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit
): CoroutineExceptionHandler {
    // Unlike the overloads with an explicit logger, this one builds its logger from the module
    // name with "normal" appended on each call.
    return ListenerExceptionHandlerCopy(
        listener = handleListener,
        logger = LoggerFactory.getLogger(
            LoggerConfig.MODULE.append("normal")
        ),
        handler = DefaultMessageHandler(handler, defaultMessage),
        key = CoroutineExceptionHandler
    )
}

/**
 * 二次框架异常统一处理方法，指定日志，返回异常及错误提示
 * [handleListener] 异常广播处理监听器
 * [logger] 日志
 * [defaultMessage] 默认返回错误提示
 * [handler] 异常处理回调
 */
fun AssignmentExceptionHandler(
    handleListener: ExceptionFilterHandleListener?,
    logger: Logger,
    defaultMessage: String,
    handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit
): CoroutineExceptionHandler = ListenerExceptionHandlerCopy(
    listener = handleListener,
    logger = logger,
    handler = DefaultMessageHandler(handler, defaultMessage),
    key = CoroutineExceptionHandler
)

/**
 * As above, with the configured exception listener.
 */
fun AssignmentExceptionHandler(
    logger: Logger,
    defaultMessage: String,
    handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit
): CoroutineExceptionHandler = AssignmentExceptionHandler(Assignment.exceptionFilterHandle, logger, defaultMessage, handler)

/**
 * The view models' coroutine handler: broadcasts the listener's codes, logs and hands on.
 */
fun ExceptionFilterHandleListener?.assignmentCoroutineExceptionHandler(
    logger: Logger,
    handler: (CoroutineContext, Throwable) -> Unit
): CoroutineExceptionHandler = AssignmentCoroutineExceptionHandler4(this, logger, handler, CoroutineExceptionHandler)

/**
 * Replaces the given message by the one chosen from the exception.
 */
internal fun ((CoroutineContext, Throwable, String) -> Unit).assignmentExceptionHandler(defaultMessage: String): (CoroutineContext, Throwable, String) -> Unit =
    ExceptionHandlerWrapper(this, defaultMessage)

/**
 * Turns a message handler into an exception handler, with defaultMessage for non-network errors.
 */
internal fun ((CoroutineContext, Throwable, String) -> Unit).assignmentHandler(defaultMessage: String): (CoroutineContext, Throwable) -> Unit =
    AssignmentExceptionHandlerFunction5(this, defaultMessage)
