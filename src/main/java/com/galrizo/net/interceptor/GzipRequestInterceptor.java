/*
 * Gzips the outgoing request bodies that the callback accepts, streaming them through a gzip sink
 * and setting Content-Encoding so the server can decode them.
 */
package com.galrizo.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Gzips the body of the requests that the callback picks, and marks them Content-Encoding gzip.
 */
public class GzipRequestInterceptor implements Interceptor {

    public interface InterceptorCallBack {
        boolean needGzip(Request request);
    }

    private final InterceptorCallBack callBack;

    public GzipRequestInterceptor(InterceptorCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // These requests pass through unchanged: no body, an existing Content-Encoding, no
        // callback, or a callback that refuses. The header check also keeps a body from being
        // compressed twice.
        if (body == null || request.header("Content-Encoding") != null || callBack == null || !callBack.needGzip(request)) {
            return chain.proceed(request);
        }
        RequestBody gzipBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size isn't known until the body is written, so -1 tells OkHttp
                // the length is unknown.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the gzip stream and writes its trailer; without it the body
                // would be cut short.
                gzipSink.close();
            }
        };
        return chain.proceed(request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzipBody)
                .build());
    }
}
