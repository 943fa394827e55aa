/*
 * Contract for clients that create typed Retrofit services and cancel pending requests.
 */
package com.galrizo.net;

public interface RetrofitClient {
   <T> T createService(Class<T> tClass);
    /**
     * 取消所有请求
     */
    void cancelAll();
}
