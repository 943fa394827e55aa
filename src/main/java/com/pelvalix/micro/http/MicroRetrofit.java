package com.pelvalix.micro.http;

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
import retrofit2.converter.gson.GsonConverterFactory;

import tech.linjiang.pandora.Pandora;

/**
 * Client of the micro-lesson service, under the platform gateway. The lesson bean names its
 * fields for Gson, so answers are read with Gson.
 */
public class MicroRetrofit extends BaseRetrofitClient {
    private static volatile MicroRetrofit INSTANCE;
    private Logger logger = LoggerFactory.getLogger(LoggerConfig.API.getName());
    private MicroApi sApiService;
    private final String authorization = AppConfig.getAuthorization();

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl().replace("/wdhb/", "/") + "micro-lesson-service/";
    }

    /**
     * Rebuilds the client when the token changed since it was made.
     */
    private static MicroRetrofit getInstance() {
        synchronized (MicroRetrofit.class) {
            if (INSTANCE == null || !AppConfig.getAuthorization().equals(INSTANCE.authorization)) {
                INSTANCE = new MicroRetrofit(getBaseUrl());
            }
        }
        return INSTANCE;
    }

    public static MicroApi getDefault() {
        return getInstance().sApiService;
    }

    private MicroRetrofit(String baseUrl) {
        super(baseUrl);
        sApiService = createService(MicroApi.class);
    }

    @Override
    protected void print(String message) {
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("apptoken", AppConfig.getBase64AppCode());
        headers.put("Authorization", AppConfig.getAuthorization());
        return headers;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> logger.info(message));
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(logging);
        interceptors.add(Pandora.get().getInterceptor());
        interceptors.add(new TokenInterceptor());
        interceptors.add(new NonNullInterceptor());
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
