/*
 * Singleton Retrofit client for the same AppConfig base URL as MainRetrofit, with the same
 * headers, FastJson converter and RxJava2 adapter. It differs in two ways. Its interceptor list
 * leaves out NonNullInterceptor, so empty bodies and status 700 reach Retrofit unchanged. Its
 * getInstance has no token-change check, so once created the instance is never replaced.
 */
package com.pelvalix.lib_common.http;

import android.text.TextUtils;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.config.AppConfig;
import com.galrizo.net.BaseRetrofitClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import tech.linjiang.pandora.Pandora;

/**
 * 无code
 */
public class NoCodeRetrofit extends BaseRetrofitClient{
    private static volatile NoCodeRetrofit INSTANCE;
    private Logger logger = LoggerFactory.getLogger(LoggerConfig.API.getName());

    public static NoCodeRetrofit getInstance() {
        // Throws IllegalArgumentException on each call while no base URL is configured, even if an
        // instance already exists.
        if (TextUtils.isEmpty(getBaseUrl())) {
            throw new IllegalArgumentException("请先设置PlatformRetrofit的api地址再初始化");
        }
        // Creation uses double-checked locking, and because INSTANCE is volatile, other threads
        // see the fully constructed client.
        if (INSTANCE == null) {
            synchronized (NoCodeRetrofit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoCodeRetrofit(getBaseUrl());
                }
            }
        }
        return INSTANCE;
    }


    NoCodeRetrofit(String baseUrl) {
        super(baseUrl);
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
     * Ignores the text the base client passes in.
     */
    @Override
    protected void print(String str) {
    }

    @Override
    public Map<String, String> getHeaders() {
        // Header values are read from AppConfig each time this method is called.
        final Map<String, String> headers = new HashMap<>();
        headers.put("apptoken",  getBase64AppCode());
        headers.put("Authorization",  getAuthorization());
        return headers;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        final List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor(info->logger.info(info));

        // set log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The order is body logging, then Pandora, then TokenInterceptor, which retries a 401
        // after logging in again.
        interceptors.add(logging);
        interceptors.add(Pandora.get().getInterceptor());//build PandoraInterceptor
        interceptors.add(new TokenInterceptor());

        return interceptors;
    }

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    public String getBase64AppCode() {
        return AppConfig.getBase64AppCode();
    }

    public String getAuthorization() {
        return AppConfig.getAuthorization();
    }
}
