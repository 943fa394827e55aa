/*
 * Retrofit client for the gateway service, kept as a single lazily created instance. The base URL
 * is chosen from a build-type name. Requests get one body-level logging interceptor that writes
 * through an SLF4J logger, and calls are adapted to RxJava 2 types.
 */
package com.galrizo.net.rxapi;

import com.galrizo.net.BaseRetrofitClient;
import com.galrizo.net.interceptor.ExceptionInterceptor;

import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.CallAdapter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description: Gateway
 */
public class GatewayHttpRetrofit extends BaseRetrofitClient {
    private static volatile GatewayHttpRetrofit INSTANCE;
    public final static    String               VERSION_KEY  = "version";
    public final static    String VERSION_CODE = "1.0";
    private                Logger logger;
    private static final   String CLIENT       = "fcr_assignment";

    private static final String BUILD_TYPE_DEBUG      = "debug";
    private static final String BUILD_TYPE_DEBUG_TEST = "debugTest";
    private static final String BUILD_TYPE_ALPHA      = "alpha";
    private static final String BUILD_TYPE_RELEASE    = "release";


    /**
     * Maps a build-type name to a host: debugTest and alpha share the test host, and release gets
     * the release host. debug or any unrecognised name falls to the development host, and a null
     * name throws NullPointerException from the string switch.
     */
    public static String getGatewayApiHost(String buildType) {
        switch (buildType) {
            case BUILD_TYPE_DEBUG_TEST:
            case BUILD_TYPE_ALPHA:
                return "http://gateway.test.example";
            case BUILD_TYPE_RELEASE:
                return "http://gateway.example";
            case BUILD_TYPE_DEBUG:
            default:
                return "http://gateway.devp.example";
        }
    }

    private static final String AUTHORIZATION_FIELD_PREFIX = "Basic ";

    private GatewayHttpRetrofit(String buildType, String loggerName) {
        super(getGatewayApiHost(buildType));
        logger = LoggerFactory.getLogger(loggerName);
    }

    /**
     * Double-checked locking on the volatile field builds one instance; the arguments only matter
     * on the first call, and later calls return that instance whatever they pass.
     */
    public static GatewayHttpRetrofit getInstance(String buildType, String loggerName) {
        if (INSTANCE == null) {
            synchronized (GatewayHttpRetrofit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GatewayHttpRetrofit(buildType, loggerName);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // print routes the interceptor's output to the logger named at construction.
        ExceptionInterceptor interceptor = ExceptionInterceptor.create(this::print);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return Collections.singletonList(interceptor);
    }

    @Override
    protected List<CallAdapter.Factory> getCallAdapterFactories() {
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }

    @Override
    protected void print(String msg) {
        logger.info(msg);
    }
}
