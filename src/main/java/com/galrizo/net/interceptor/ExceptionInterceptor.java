/*
 * Passes each call through an OkHttp logging interceptor and returns 2xx replies untouched. For
 * any other reply it reads the body, takes an error message from it when it is JSON, and throws a
 * NetException in place of the response.
 */
package com.galrizo.net.interceptor;

import com.galrizo.net.exception.NetException;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each call and turns a reply that is not 2xx into a NetException carrying the HTTP code and
 * the server's message.
 */
public class ExceptionInterceptor implements Interceptor {
    private final HttpLoggingInterceptor logging;

    private ExceptionInterceptor(HttpLoggingInterceptor.Logger logger) {
        logging = new HttpLoggingInterceptor(logger);
    }

    public static ExceptionInterceptor create(HttpLoggingInterceptor.Logger logger) {
        return new ExceptionInterceptor(logger);
    }

    public HttpLoggingInterceptor.Level getLevel() {
        return logging.getLevel();
    }

    public void setLevel(HttpLoggingInterceptor.Level level) {
        logging.setLevel(level);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The logging interceptor proceeds down the chain itself, so this class doesn't call
        // chain.proceed.
        Response response = logging.intercept(chain);
        if (response.isSuccessful()) {
            return response;
        }
        String body = response.body() == null ? "" : response.body().string();
        String message = null;
        try {
            JSONObject json = new JSONObject(body);
            // Message is preferred, then message. If neither exists or the body isn't JSON, the
            // message stays null; e.g. {"Message":"expired"} gives expired.
            message = json.has("Message") ? json.optString("Message") : json.optString("message", null);
        } catch (Exception ignored) {
            // not a JSON body
        }
        // The second argument reads like "404 Not Found", built from the code and the status
        // line's reason.
        throw NetException.create(response.code(), response.code() + " " + response.message(), response.code(), message);
    }
}
