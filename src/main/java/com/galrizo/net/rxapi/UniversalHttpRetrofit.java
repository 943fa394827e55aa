/*
 * General-purpose Retrofit client built per instance for a given base URL, unlike the gateway
 * singleton. It installs a body-level logging interceptor writing to an SLF4J logger, plus a
 * GzipRequestInterceptor whose per-request decision is delegated to an optional callback. It sets
 * an SSL socket factory and trust manager from SSLUtil, and uses RxJava 2 call adapters with a
 * Gson converter.
 */
package com.galrizo.net.rxapi;

import com.galrizo.net.BaseRetrofitClient;
import com.galrizo.net.interceptor.ExceptionInterceptor;
import com.galrizo.net.interceptor.GzipRequestInterceptor;
import com.galrizo.net.util.SSLUtil;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: 通用Api
 */
public class UniversalHttpRetrofit extends BaseRetrofitClient {
    private static volatile UniversalHttpRetrofit INSTANCE;
    public final static    String                VERSION_KEY  = "version";
    public final static    String                VERSION_CODE = "1.0";
    public final String versionName;
    private final Logger logger;
    private final GzipRequestInterceptor.InterceptorCallBack mInterceptorCallBack;

    public UniversalHttpRetrofit(String baseUrl, String loggerName) {
        super(baseUrl);
        versionName = "1.0.0.0";
        logger = LoggerFactory.getLogger(loggerName);
        mInterceptorCallBack = null;
    }

    public UniversalHttpRetrofit(String baseUrl, String loggerName, GzipRequestInterceptor.InterceptorCallBack callBack) {
        super(baseUrl);
        versionName = "1.0.0.0";
        logger = LoggerFactory.getLogger(loggerName);
        mInterceptorCallBack = callBack;
    }

    public UniversalHttpRetrofit(String versionName, String baseUrl, String loggerName) {
        super(baseUrl);
        this.versionName = versionName;
        logger = LoggerFactory.getLogger(loggerName);
        mInterceptorCallBack = null;
    }

    public UniversalHttpRetrofit(String versionName, String baseUrl, String loggerName, GzipRequestInterceptor.InterceptorCallBack callBack) {
        super(baseUrl);
        this.versionName = versionName;
        logger = LoggerFactory.getLogger(loggerName);
        mInterceptorCallBack = callBack;
    }


    @Override
    public List<Interceptor> getInterceptors() {
        // Raw-typed list; the logging interceptor is added before the gzip one, and they are
        // returned in that order.
        List list = new ArrayList();
        ExceptionInterceptor interceptor = ExceptionInterceptor.create(this::print);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        list.add(interceptor);
        // The predicate is true only when a callback was given and its needGzip accepts the
        // request; with no callback it is always false.
        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor(request -> {
            if(mInterceptorCallBack != null && mInterceptorCallBack.needGzip(request)){
                return true;
            }
            return false;
        });
        list.add(gzipRequestInterceptor);
        return list;
    }
    @Override
    protected void buildOkHttpBuilder(OkHttpClient.Builder builder){
        try {
            // If either SSLUtil call throws one of the caught exceptions, the stack trace is
            // printed and the builder is left without this socket factory, so client construction
            // still proceeds.
            builder.sslSocketFactory(SSLUtil.createSSLSocketFactory(),SSLUtil.createX509TrustManager());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List<CallAdapter.Factory> getCallAdapterFactories() {
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }

    @Override
    protected List<Converter.Factory> getConverterFactories() {
        // Gson is the only converter, so bodies are mapped to and from JSON.
        return Collections.singletonList(GsonConverterFactory.create());
    }

    @Override
    protected void print(String msg) {
        logger.info(msg);
    }
}
