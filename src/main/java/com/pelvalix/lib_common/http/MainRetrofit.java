/*
 * Builds the singleton Retrofit client for the main server on top of BaseRetrofitClient, supplying
 * its base URL, headers, interceptors, FastJson conversion and RxJava2 call adapters. The base
 * URL, app code and token are all read from AppConfig. The instance remembers the token it was
 * created with, and getInstance replaces it whenever AppConfig now reports a different token.
 * Callers should therefore fetch the client through getInstance on each use rather than keep a
 * reference.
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
 * @description: Main Server Retrofit
 */
public class MainRetrofit extends BaseRetrofitClient {
    private static volatile MainRetrofit INSTANCE;
    private Logger logger = LoggerFactory.getLogger(LoggerConfig.API.getName());
    /**
     * The token is captured once at construction, and getInstance compares it with the current
     * AppConfig value to decide whether to rebuild.
     */
    private final String authorization = getAuthorization();

    public static MainRetrofit getInstance() {
        // Fails fast with IllegalArgumentException whenever no base URL is configured, and this is
        // checked on every call, not just the first.
        if (TextUtils.isEmpty(getBaseUrl())) {
            throw new IllegalArgumentException("请先设置PlatformRetrofit的api地址再初始化");
        }
        if (INSTANCE == null) {
            synchronized (MainRetrofit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MainRetrofit(getBaseUrl());
                }
            }
        } else { //防止token改变后，需要重新加载
            // If the captured token is non-null and differs from AppConfig's current one, a new
            // client replaces the old; a null captured token never triggers a rebuild.
            synchronized (MainRetrofit.class) {
                if (INSTANCE != null) {
                    final String token = INSTANCE.authorization;
                    if (token != null && !token.equals(INSTANCE.getAuthorization())) {
                        INSTANCE = new MainRetrofit(getBaseUrl());
                    }
                }
            }
        }
        return INSTANCE;
    }

    MainRetrofit(String baseUrl) {
        super(baseUrl);
    }


    /**
     * set request headers
     *
     */
    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        // Both header values are read from AppConfig at the moment this method runs.
        headers.put("apptoken", getBase64AppCode());
        headers.put("Authorization", getAuthorization());
        return headers;
    }

    /**
     * set interceptors
     *
     */
    @Override
    public List<Interceptor> getInterceptors() {
        final List<Interceptor> interceptors = new ArrayList<>();
        // Logs full request and response bodies through the API logger.
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor(info -> logger.info(info));
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The interceptors are returned in this order: logging, Pandora, token refresh on 401,
        // then filling of empty bodies.
        interceptors.add(logging);
        interceptors.add(Pandora.get().getInterceptor());//build PandoraInterceptor
        interceptors.add(new TokenInterceptor());
        interceptors.add(new NonNullInterceptor());//fix response body json empty error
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

    /**
     * set converter factory list, default use fastJsonConverter
     */
    @Override
    protected List<Converter.Factory> getConverterFactories() {
        return Collections.singletonList(FastJsonConverterFactory.create());
    }

    /**
     * set adapter factory list, default use RxJava2CallAdapterFactory
     */
    @Override
    protected List<CallAdapter.Factory> getCallAdapterFactories() {
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }

    /**
     * Does nothing with the string passed in by the base client.
     */
    @Override
    protected void print(String str) {
    }
}
