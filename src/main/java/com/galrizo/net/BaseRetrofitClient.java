/*
 * Builds one OkHttpClient, and a Retrofit instance on top of it for a given base URL, through
 * overridable hooks that the constructor calls in a fixed order. Each request first passes a
 * built-in interceptor that sets a keep-alive Connection header, a clientVersion header and any
 * extra headers, then goes through the subclass interceptors. Every client that finishes
 * construction joins a static list, so clear() can cancel calls across all clients and then forget
 * them.
 */
package com.galrizo.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit构造辅助类
 *
 */
public abstract class BaseRetrofitClient implements RetrofitClient {

  /**
   * Shared connect, read and write timeout, in seconds.
   */
  private static final int DEFAULT_TIMEOUT = 60;

  public static final String AUTHORIZATION_FIELD = "Authorization";
  public static final String APP_TOKEN = "apptoken";

  /**
   * Plain ArrayList shared by all instances; it keeps each registered client reachable until
   * clear() runs.
   */
  private static final List<BaseRetrofitClient> RETROFIT_CLIENT_LIST = new ArrayList<>();
  private Retrofit mRetrofit;
  private OkHttpClient mOkHttpClient;

  /**
   * @param baseUrl 需要访问的服务url地址
   */
  public BaseRetrofitClient(String baseUrl) {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    builder.retryOnConnectionFailure(true);


    // Added before the subclass interceptors, so it runs first; getClientVersion and getHeaders
    // are read on every request rather than once, so their values may change between calls.
    builder.interceptors().add(chain -> {
      Request request = chain.request();
      Request.Builder requestBuilder = request.newBuilder();
      requestBuilder.header("Connection", "keep-alive");//默认Connection为 Keep-Alive
      //默认添加参数
      // clientVersion: 客户端版本号（自定义）
      requestBuilder.addHeader("clientVersion", getClientVersion());
      if (null != getHeaders()) {
        for (String s : getHeaders().keySet()) {
          // A null header value is sent as an empty string, since OkHttp's addHeader rejects null;
          // addHeader appends, so a name already on the request gets a second value.
          requestBuilder.addHeader(s, (null == getHeaders().get(s) ? "" : getHeaders().get(s)));
        }
      }

      requestBuilder.method(request.method(),request.body());
      return chain.proceed(requestBuilder.build());
    });

    // These hooks run inside the superclass constructor, so overrides see subclass fields before
    // their initialisers have run.
    if (getInterceptors() != null && !getInterceptors().isEmpty()) {
      for (Interceptor interceptor :getInterceptors()) {
        builder.addInterceptor(interceptor);
      }
    }
    // Runs after all interceptors are added, so a subclass gets the last say on every builder
    // setting.
    buildOkHttpBuilder(builder);

    mOkHttpClient = builder.build();

    final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
        .client(mOkHttpClient)
        .baseUrl(baseUrl);

    if (getConverterFactories() != null && !getConverterFactories().isEmpty()) {
      for (Converter.Factory factory : getConverterFactories()) {
        retrofitBuilder.addConverterFactory(factory);
      }
    }

    if (getCallAdapterFactories() != null && !getCallAdapterFactories().isEmpty()) {
      for (CallAdapter.Factory factory : getCallAdapterFactories()) {
        retrofitBuilder.addCallAdapterFactory(factory);
      }
    }

    buildRetrofitBuilder(retrofitBuilder);

    mRetrofit = retrofitBuilder.build();
    // Registration happens only after both builds succeed; if a hook throws, the instance is never
    // listed.
    RETROFIT_CLIENT_LIST.add(this);
  }

  /**
   * Cancels the queued and running calls of every registered client, then empties the list; the
   * clients still work afterwards but later clear() calls no longer reach them.
   */
  public static void clear() {
    for (BaseRetrofitClient baseRetrofitClient : RETROFIT_CLIENT_LIST) {
      baseRetrofitClient.cancelAll();
    }
    RETROFIT_CLIENT_LIST.clear();
  }

  protected String getClientVersion() {
    return BuildConfig.VERSION_NAME;
  }

  @Override
  public <T> T createService(Class<T> tClass) {
    return mRetrofit.create(tClass);
  }

  /**
   * 取消所有请求
   */
  @Override
  public final void cancelAll() {
    if (null == mOkHttpClient) return;
    final Dispatcher dispatcher = mOkHttpClient.dispatcher();
    if (null == dispatcher) return;
    dispatcher.cancelAll();
  }

  protected void buildOkHttpBuilder(OkHttpClient.Builder builder) {

  }

  protected void buildRetrofitBuilder(Retrofit.Builder builder) {

  }

  public List<Interceptor> getInterceptors() {
    return Collections.emptyList();
  }

  protected List<Converter.Factory> getConverterFactories() {
    return Collections.emptyList();
  }

  protected List<CallAdapter.Factory> getCallAdapterFactories() {
    return Collections.emptyList();
  }

  protected abstract void print(String s);

  public Map<String, String> getHeaders(){
    return null;
  }
}
