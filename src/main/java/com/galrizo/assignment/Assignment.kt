/*
 * Holds the assignment module's global configuration in a mutable singleton and serves its
 * Retrofit clients, user source and exception handler from it. The setup path is createConfig or
 * createBuilder, then the Builder, then AssignmentConfig.build(), which calls init to store
 * CONFIG. Every getter dereferences CONFIG with !!, so each one throws until init has run. The
 * update methods swap parts of the stored config. recycle and destroy tear down shared
 * repositories and must run on the main thread.
 */
package com.galrizo.assignment

import android.app.Application
import android.os.Environment
import android.os.Looper
import com.bumptech.glide.Glide
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.RepositoryConfig
import com.galrizo.assignment.datasource.UserInfoSource
import com.galrizo.assignment.network.LoginLiveData
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.net.BaseRetrofitClient
import com.galrizo.net.RetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.rxapi.GatewayHttpRetrofit
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

object Assignment {
    const val ASSIGNMENT_DETAILS_COMPLETED: String = "android.intent.details.completed"

    const val ASSIGNMENT_DETAILS_REVIEW: String = "android.intent.details.review"

    const val ASSIGNMENT_LIST_CLASSIFY = "android.intent.list.classify"

    /**
     * Null until init; all accessors below throw NullPointerException while it is unset.
     */
    var CONFIG: AssignmentConfig? = null

    /**
     * Computed once, when this object is first initialized, from the external storage directory.
     */
    val ROOT_PATH: String = Environment.getExternalStorageDirectory().path + "/galrizo"

    fun createBuilder(application: Application, baseUrl: String): Builder {
        return Builder(application, baseUrl)
    }

    /**
     * Unlike createBuilder, the base URL is not supplied by the caller but looked up from the
     * build type through GatewayHttpRetrofit.
     */
    fun createConfig(application: Application, buildType: String): AssignmentConfig {
        val baseUrl = GatewayHttpRetrofit.getGatewayApiHost(buildType)
        return createBuilder(application, baseUrl).createConfig()
    }

    /**
     * Each call registers another lifecycle callback, so calling init twice makes every lifecycle
     * event log twice.
     */
    internal fun init(assignmentConfig: AssignmentConfig) {
        CONFIG = assignmentConfig
        /**
         * 注册作业页面生命周期监听
         */
        assignmentConfig.application.registerActivityLifecycleCallbacks(
            getActivityLifecycleCallback(
                LoggerFactory.getLogger(LoggerConfig.NORMAL.logName),
                "com.galrizo.assignment"
            )
        )
        // The returned values are discarded; these two calls are kept only for their side effects
        // during startup.
        Glide.with(assignmentConfig.application)
        AssignmentDatabase.getInstance()
    }

    /**
     * The new source is stored before the LoginLiveData event is posted, so EventBus subscribers
     * reading getUserInfo() see the replacement.
     */
    fun update(uerLocalSource: UserInfoSource) {
        CONFIG!!.uerLocalSource = uerLocalSource
        EventBus.getDefault().post(LoginLiveData())
    }

    fun update(aliyunLogConfig: AliyunLogConfig) {
        CONFIG!!.aliyunLogConfig = aliyunLogConfig
    }

    val config: AssignmentConfig
        get() = CONFIG!!

    /**
     * Goes through getUserInfo, so it throws when the config or the user source is null, rather
     * than returning null.
     */
    fun getAppToken(): String? {
        return getUserInfo().appToken
    }

    fun getApplication(): Application {
        return CONFIG!!.application
    }

    fun getRxAssignmentRetrofit(): RetrofitClient {
        return config.assignmentRetrofit
    }


    fun getWopiRetrofit(): RetrofitClient {
        return config.wopiRetrofit
    }

    fun getCoroutinesOtherServiceRetrofit(): RetrofitClient {
        return config.coroutinesRetrofit
    }

    fun getCoroutinesAssignmentRetrofit(): RetrofitClient {
        return config.assignmentBffCoroutinesRetrofit
    }

    fun getCoroutinesHandwritingRetrofit(): RetrofitClient {
        return config.assignmentHandwritingCoroutinesRetrofit
    }

    /**
     * uerLocalSource is a nullable var in the config; !! turns a missing source into an exception
     * here.
     */
    fun getUserInfo(): UserInfoSource {
        return config.uerLocalSource!!
    }

    val exceptionFilterHandle: ExceptionFilterHandleListener
        get() = config.exceptionFilterHandleListener!!

    /**
     * On the JVM these properties would otherwise get getters named like the explicit getX
     * functions and clash with them, so JvmName gives Java callers application(), userInfo() and
     * so on.
     */
    @get:JvmName("application") val application get() = getApplication()
    @get:JvmName("rxAssignmentRetrofit") val rxAssignmentRetrofit get() = getRxAssignmentRetrofit()
    @get:JvmName("wopiRetrofit") val wopiRetrofit get() = getWopiRetrofit()
    @get:JvmName("coroutinesOtherServiceRetrofit") val coroutinesOtherServiceRetrofit get() = getCoroutinesOtherServiceRetrofit()
    @get:JvmName("coroutinesAssignmentRetrofit") val coroutinesAssignmentRetrofit get() = getCoroutinesAssignmentRetrofit()
    @get:JvmName("coroutinesHandwritingRetrofit") val coroutinesHandwritingRetrofit get() = getCoroutinesHandwritingRetrofit()
    @get:JvmName("userInfo") val userInfo get() = getUserInfo()
    /**
     * Renamed for the same reason, because the exceptionFilterHandle property's getter already has
     * the JVM name getExceptionFilterHandle.
     */
    @JvmName("exceptionFilterHandle") fun getExceptionFilterHandle() = exceptionFilterHandle

    /**
     * JvmOverloads also generates a no-argument recycle() for Java callers.
     */
    @JvmOverloads
    fun recycle(clearUser: Boolean = false) {
        // Any thread other than the main looper's thread gets a RuntimeException before anything
        // is cleared.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        // CONFIG itself is kept, so the getters still return the stored config and clients after
        // recycle.
        RepositoryConfig.clear()
        ViewModelFactory.destroy()
        BaseRetrofitClient.clear()
        AssignmentDatabase.close()
        DataBuriedPointRepository.exit()

    }

    /**
     * Lighter than recycle: the Retrofit clients, database and buried-point repository stay open.
     * Only aliyunLogConfig is dropped, and the safe call makes that step a no-op when CONFIG was
     * never set.
     */
    fun destroy() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        RepositoryConfig.clear()
        ViewModelFactory.destroy()
        CONFIG?.aliyunLogConfig = null

    }

    /**
     * With no listener, or one whose list is null, the handle list is a single UNAUTHORIZED (401)
     * entry. Notifications are always logged, then forwarded to the listener if there is one.
     */
    fun createExceptionHandler(listener: ExceptionFilterHandleListener? = null): ExceptionFilterHandleListener {
        return object : ExceptionFilterHandleListener {
            private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("config"))
            override fun getExceptionHandleList(): List<ExceptionHandleBean> {
                return listener?.getExceptionHandleList()
                    ?: listOf(ExceptionHandleBean(HttpStatus.UNAUTHORIZED, "token失效，请重新登录"))
            }

            override fun notifyException(handleBean: ExceptionHandleBean?) {
                // A null handleBean is still logged; each field then prints as "null".
                logger.info("exceptionHandler status.code:${handleBean?.status?.value()}")
                logger.info("exceptionHandler status.reasonPhrase:${handleBean?.status?.reasonPhrase}")
                logger.info("exceptionHandler apiCode:${handleBean?.apiCode}")
                logger.info("exceptionHandler defaultMessage:${handleBean?.defaultMessage}")
                listener?.notifyException(handleBean)
            }


        }
    }
}
