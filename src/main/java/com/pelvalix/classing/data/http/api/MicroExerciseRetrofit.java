/*
 * Provides the single Retrofit client for the micro-class host, configured like ClassingRetrofit.
 * It uses the same Fastjson converter and RxJava2 adapter, and its interceptor chain logs, passes
 * through Pandora, adds the token and applies NonNullInterceptor. The base URL comes from
 * ClassTestingApi.getMicroBaseUrl, whose root path lets the relative "wdhb-micro-class/..." and
 * "learning-book-service/..." paths resolve correctly. It has no URL-switching interceptor, so
 * requests always go to that fixed host.
 */
package com.pelvalix.classing.data.http.api;

import android.text.TextUtils;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.http.NonNullInterceptor;
import com.pelvalix.lib_common.http.TokenInterceptor;
import com.galrizo.net.BaseRetrofitClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import tech.linjiang.pandora.Pandora;

public class MicroExerciseRetrofit extends BaseRetrofitClient {
    private static volatile MicroExerciseRetrofit INSTANCE;

    private static Logger mLogger = LoggerFactory.getLogger(LoggerConfig.API.getName());
    private static String logTag = "platform_okhttp";

    private MicroExerciseRetrofit(String baseUrl) {
        super(baseUrl);
    }

    public static MicroExerciseRetrofit getInstance() {
        // The check runs before the instance exists. The URL is captured only on first creation
        // and never re-read.
        if (TextUtils.isEmpty(ClassTestingApi.getMicroBaseUrl())) {
            throw new IllegalArgumentException("请先设置PlatformRetrofit的api地址再初始化");
        }
        if (INSTANCE == null) {
            synchronized (MicroExerciseRetrofit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MicroExerciseRetrofit(ClassTestingApi.getMicroBaseUrl());
                }
            }
        }
        return INSTANCE;
    }


    /**
     * The logger comes first here because there is no URL-switching step; the token and non-null
     * interceptors follow, as in ClassingRetrofit.
     */
    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                msg -> {
                    // 过长的日志不输出
                    if (msg.length() > 4096) return;
                    mLogger.info(msg);
                });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(loggingInterceptor);
        interceptors.add(Pandora.get().getInterceptor());
        interceptors.add(new TokenInterceptor());
        interceptors.add(new NonNullInterceptor());
        return interceptors;
    }

    @Override
    protected List<Converter.Factory> getConverterFactories() {
        return Collections.singletonList(FastJsonConverterFactory.create());
    }

    @Override
    protected List<CallAdapter.Factory> getCallAdapterFactories() {
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }

    /**
     * The override is empty, so output from the base client's print is discarded.
     */
    @Override
    protected void print(String message) {
    }

}
