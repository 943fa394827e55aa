/*
 * Configures a Retrofit client on top of BaseRetrofitClient by supplying its interceptors, Gson
 * conversion, a coroutine call adapter and the OkHttp SSL setup. Instances come from the nested
 * Builder, which collects options and assigns them to the new client's private fields after
 * construction. Logging output flows from the first interceptor through print into the optional
 * slf4j logger. Gzip decisions are handed to a caller-supplied callback.
 */
package com.galrizo.net.kotlinapi

import com.galrizo.net.BaseRetrofitClient
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.interceptor.ExceptionInterceptor
import com.galrizo.net.interceptor.GzipRequestInterceptor
import com.galrizo.net.interceptor.GzipRequestInterceptor.InterceptorCallBack
import com.galrizo.net.util.SSLUtil
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

class KotlinHttpRetrofit(baseUrl: String?) :
    BaseRetrofitClient(baseUrl) {

    private var versionName: String? = null
    private var logger: Logger? = null
    private var handleListener: ExceptionFilterHandleListener? = null
    private var mInterceptorCallBack: InterceptorCallBack? = null

    override fun getInterceptors(): List<Interceptor> {
        val list = arrayListOf<Interceptor>()
        // Each log line goes to this class's print, which writes it at info level only when a
        // logger is set; the BODY level includes headers and bodies.
        val interceptor = ExceptionInterceptor.create(object : HttpLoggingInterceptor.Logger{
            override fun log(message: String) {
                print(message)
            }
        })
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        list.add(interceptor)
        list.add(GzipRequestInterceptor(object : InterceptorCallBack {
            override fun needGzip(request: Request): Boolean {
                // The field is read on every request rather than when the list is built, so a
                // callback that build() assigns after the constructor still applies; with no
                // callback, nothing is gzipped.
                return if (mInterceptorCallBack != null) {
                    mInterceptorCallBack!!.needGzip(request)
                } else {
                    false
                }
            }
        }))
        return list
    }

    override fun getConverterFactories(): List<Converter.Factory> {
        return arrayListOf<Converter.Factory>(GsonConverterFactory.create()).toMutableList()
    }

    override fun getCallAdapterFactories(): List<CallAdapter.Factory> {
        // The coroutine adapter lets service methods return Deferred values that callers await.
        return arrayListOf<CallAdapter.Factory>(
            CoroutineCallAdapterFactory()
        ).toMutableList()
    }

    override fun buildOkHttpBuilder(builder: OkHttpClient.Builder) {
        // If either SSL helper throws one of the two checked exceptions, the stack trace is
        // printed and the builder keeps OkHttp's default socket factory.
        try {
            val sslSocketFactory = SSLUtil.createSSLSocketFactory()
            val x509TrustManager = SSLUtil.createX509TrustManager()
            builder.sslSocketFactory(sslSocketFactory, x509TrustManager)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        // Host names are checked by OkHttp's default verifier.
    }

    override fun print(message: String?) {
        // With no logger configured, messages are dropped.
        logger?.info(message)
    }

    companion object {
        fun createHttpRetrofit(baseUrl: String?): Builder {
            return Builder(baseUrl)
        }

        class Builder(private val baseUrl: String?) {

            /**
             * This default applies when withVersionName is never called; passing null stores null.
             */
            private var versionName: String? = "1.0.0.0"
            private var logger: Logger? = null
            private var handleListener: ExceptionFilterHandleListener? = null
            private var mInterceptorCallBack: InterceptorCallBack? = null

            fun withVersionName(versionName: String?): Builder {
                this.versionName = versionName
                return this
            }

            fun withLogger(logger: Logger?): Builder {
                this.logger = logger
                return this
            }

            /**
             * Looks up an slf4j logger by the given name, replacing any logger set earlier;
             * whichever withLogger call comes last wins.
             */
            fun withLogger(apiLogTag: String?): Builder {
                this.logger = LoggerFactory.getLogger(apiLogTag)
                return this
            }

            fun withExceptionFilterHandle(handleListener: ExceptionFilterHandleListener?): Builder {
                this.handleListener = handleListener
                return this
            }

            fun withInterceptorCallBack(mInterceptorCallBack: InterceptorCallBack?): Builder {
                this.mInterceptorCallBack = mInterceptorCallBack
                return this
            }

            fun build(): KotlinHttpRetrofit {
                // Options are copied onto the client only after its constructor runs, so nothing
                // the constructor itself does can see them.
                val retrofit = KotlinHttpRetrofit(baseUrl)
                retrofit.versionName = versionName
                retrofit.logger = logger
                retrofit.handleListener = handleListener
                retrofit.mInterceptorCallBack = mInterceptorCallBack
                return retrofit
            }
        }

    }
}
