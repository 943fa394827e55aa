/*
 * Supplies BaseRetrofitClient with the chat service's headers, interceptors, Gson converter and
 * RxJava2 call adapter. getInstance keeps one client per authorization token: each call reads the
 * current token from AppConfig and builds a fresh client when it differs from the one recorded on
 * the cached instance. Interceptors are listed as body logging to the API logger, Pandora's
 * interceptor, TokenInterceptor, then Code700Interceptor. Both headers are read from AppConfig on
 * every getHeaders call.
 */
package com.pelvalix.wdhb.personal.http;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.http.TokenInterceptor;
import com.pelvalix.wdhb.personal.Constants;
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
 * Client of the chat service (Constants.CHAT_API_HOST). It answers with bare data, and with a
 * {code, message} body on failure, which Code700Interceptor turns into an ApiException.
 */
public class ChatRetrofit extends BaseRetrofitClient {
    private static volatile ChatRetrofit INSTANCE;
    private Logger logger = LoggerFactory.getLogger(LoggerConfig.API.getName());
    private String authorization;

    /**
     * Rebuilds the client when the token changed since it was made.
     */
    public static ChatRetrofit getInstance() {
        synchronized (ChatRetrofit.class) {
            String authorization = AppConfig.getAuthorization();
            // Comparing tokens means that after AppConfig holds a new token, the next call
            // replaces the cached client. An unchanged token returns the same instance.
            if (INSTANCE == null || !authorization.equals(INSTANCE.authorization)) {
                INSTANCE = new ChatRetrofit(Constants.CHAT_API_HOST);
                INSTANCE.authorization = authorization;
            }
        }
        return INSTANCE;
    }

    ChatRetrofit(String baseUrl) {
        super(baseUrl);
    }

    /**
     * Prints nothing; request traffic is logged through the HttpLoggingInterceptor instead.
     */
    @Override
    protected void print(String message) {
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, with the token read fresh from AppConfig rather than taken from
        // the cached authorization field.
        Map<String, String> headers = new HashMap<>();
        headers.put("apptoken", AppConfig.getBase64AppCode());
        headers.put("Authorization", AppConfig.getAuthorization());
        return headers;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> logger.info(message));
        // BODY level logs the headers and full bodies of each request and response to the API
        // logger.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(logging);
        interceptors.add(Pandora.get().getInterceptor());
        interceptors.add(new TokenInterceptor());
        interceptors.add(new Code700Interceptor());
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
