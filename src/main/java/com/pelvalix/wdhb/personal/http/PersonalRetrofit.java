/*
 * Supplies BaseRetrofitClient with the client for the points and ranking services. It points at
 * AppConfig's base URL and uses the same headers, Gson converter and RxJava2 adapter as the chat
 * client. getInstance caches one client and rebuilds it whenever AppConfig reports a different
 * authorization token. Unlike the chat client, its interceptor list ends at TokenInterceptor, so
 * no Code700Interceptor turns error bodies into exceptions here.
 */
package com.pelvalix.wdhb.personal.http;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.config.AppConfig;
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
import retrofit2.converter.gson.GsonConverterFactory;

import tech.linjiang.pandora.Pandora;

/**
 * Client of the learning services (points and ranking) under the gateway; their paths are absolute,
 * so only the host of the app's base URL counts. They answer with bare data.
 */
public class PersonalRetrofit extends BaseRetrofitClient {
    private static volatile PersonalRetrofit INSTANCE;
    private Logger logger = LoggerFactory.getLogger(LoggerConfig.API.getName());
    private String authorization;

    /**
     * Rebuilds the client when the token changed since it was made.
     */
    public static PersonalRetrofit getInstance() {
        synchronized (PersonalRetrofit.class) {
            String authorization = AppConfig.getAuthorization();
            // The new client gets its token before it is written to the volatile INSTANCE, so a
            // thread that sees the new client also sees its recorded token.
            if (INSTANCE == null || !authorization.equals(INSTANCE.authorization)) {
                PersonalRetrofit client = new PersonalRetrofit(AppConfig.getBaseUrl());
                client.authorization = authorization;
                INSTANCE = client;
            }
        }
        return INSTANCE;
    }

    PersonalRetrofit(String baseUrl) {
        super(baseUrl);
    }

    /**
     * Prints nothing; requests are logged by the HttpLoggingInterceptor below.
     */
    @Override
    protected void print(String message) {
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built per call, so each request carries the token AppConfig holds at that moment.
        Map<String, String> headers = new HashMap<>();
        headers.put("apptoken", AppConfig.getBase64AppCode());
        headers.put("Authorization", AppConfig.getAuthorization());
        return headers;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> logger.info(message));
        // Full request and response bodies go to the API logger.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(logging);
        interceptors.add(Pandora.get().getInterceptor());
        interceptors.add(new TokenInterceptor());
        return interceptors;
    }

    @Override
    protected List<Converter.Factory> getConverterFactories() {
        return Collections.singletonList(GsonConverterFactory.create());
    }

    @Override
    protected List<CallAdapter.Factory> getCallAdapterFactories() {
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }
}
