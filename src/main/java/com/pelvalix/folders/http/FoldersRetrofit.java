/*
 * Lazily builds and caches a single Retrofit client for FoldersApi. getDefault goes through
 * getInstance on every call, and getInstance rebuilds the client when the authorization value in
 * AppConfig no longer matches the one captured when the client was built. The client adds auth
 * headers, full body logging, a Pandora interceptor, token and non-null interceptors, fastjson
 * conversion, and RxJava2 call adapters.
 */
package com.pelvalix.folders.http;

import android.text.TextUtils;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.http.NonNullInterceptor;
import com.pelvalix.lib_common.http.TokenInterceptor;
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

public class FoldersRetrofit extends BaseRetrofitClient {

    @Override
    protected void print(String message) {

    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("apptoken", getBase64AppCode());
        headers.put("Authorization", getAuthorization());
        return headers;
    }

    public String getBase64AppCode() {
        return AppConfig.getBase64AppCode();
    }

    public String getAuthorization() {
        return AppConfig.getAuthorization();
    }

    /**
     * volatile, so a client built under the lock is fully visible to threads that read it without
     * locking.
     */
    private static volatile FoldersRetrofit INSTANCE;
    private static String logTag = LoggerConfig.API.getName();
    private Logger logger = LoggerFactory.getLogger(logTag);
    private FoldersApi sApiService;
    /**
     * Captured once per instance and compared in getInstance to detect an authorization change.
     */
    private final String authorization = getAuthorization();

    private static FoldersRetrofit getInstance() {
        String baseUrl = FolderConfig.getBaseUrl();
        // Fails fast with an IllegalArgumentException if the base URL is empty.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("请先设置PlatformRetrofit的api地址再初始化");
        }
        // Double-checked locking: the outer check avoids the lock in most calls, and the inner
        // check stops two threads from both building a client.
        if (INSTANCE == null) {
            synchronized (FoldersRetrofit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FoldersRetrofit(FolderConfig.getBaseUrl());
                }
            }
        } else {
            synchronized (FoldersRetrofit.class) {
                if (INSTANCE != null) {
                    // rebuild the client when the stored token no longer matches the current one
                    String authorization = INSTANCE.authorization;
                    String currentAuthorization = INSTANCE.getAuthorization();
                    // A captured value of null never triggers a rebuild. Otherwise, any difference
                    // replaces the cached instance, and later getDefault calls use the new client.
                    if (authorization != null && !authorization.equals(currentAuthorization)) {
                        INSTANCE = new FoldersRetrofit(FolderConfig.getBaseUrl());
                    }
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message ->
                logger.info(message)
        );
        // BODY level logs full request and response bodies through the slf4j logger named by
        // LoggerConfig.API.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(logging);
        interceptors.add(Pandora.get().getInterceptor());
        interceptors.add(new TokenInterceptor());
        interceptors.add(new NonNullInterceptor());
        return interceptors;
    }

    /**
     * Private, so instances come only from getInstance. The service proxy is created once per
     * client.
     */
    private FoldersRetrofit(String baseUrl) {
        super(baseUrl);
        sApiService = createService(FoldersApi.class);
    }

    /**
     * Callers that keep the returned FoldersApi go on using the old client after a rebuild, so
     * fetch it again rather than caching it.
     */
    public static FoldersApi getDefault() {
        return getInstance().sApiService;
    }

    @Override
    protected List<Converter.Factory> getConverterFactories() {
        // The only converter registered is fastjson, so bodies and replies are mapped with it.
        return Collections.singletonList(FastJsonConverterFactory.create());
    }

    @Override
    protected List<CallAdapter.Factory> getCallAdapterFactories() {
        // Needed for FoldersApi to declare Observable and Flowable return types.
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }
}
