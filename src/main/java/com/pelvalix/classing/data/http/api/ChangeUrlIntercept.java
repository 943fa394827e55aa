/*
 * OkHttp interceptor that sends requests aimed at the API base host to the host and port cached in
 * MainRepository, keeping the scheme, path and query. Every other request passes through
 * unchanged.
 */
package com.pelvalix.classing.data.http.api;

import android.text.TextUtils;

import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.socket.bean.IpBean;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * IP域名切换：发往接口域名的请求改发到当前班级服务器（cache info）的 host:port
 */
public class ChangeUrlIntercept implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The returned bean must not be null, because its getters are called without a check.
        IpBean ipBean = MainRepository.getInstance().getCacheInfoIpBean();
        // Parsed on every request, so a change of base url takes effect at once. parse returns
        // null for an invalid url, and then nothing is rerouted.
        HttpUrl base = HttpUrl.parse(ClassTestingApi.getBaseUrl());
        // A request to the base host is sent to the cached host on port 8080 when 8080 is the
        // cached port. An empty host or port 0 leaves the request as it is.
        if (TextUtils.isEmpty(ipBean.getHost()) || ipBean.getPort() == 0 || base == null
                || !request.url().host().equals(base.host())) {
            return chain.proceed(request);
        }
        // Only the host and port change; headers and body are carried over by newBuilder.
        HttpUrl url = request.url().newBuilder().host(ipBean.getHost()).port(ipBean.getPort()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
