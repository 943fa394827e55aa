/*
 * Rewrites each non-image response so that Retrofit receives a JSON-typed body. Status 700 is
 * reported as 200, and an empty 200 body is replaced by a serialized Success BaseResponse with
 * null data.
 */
package com.pelvalix.lib_common.http;

import com.galrizo.net.rxapi.BaseResponse;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description:非空body 拦截器
 */
public class NonNullInterceptor implements Interceptor {
    private static final  String MIME = "application/json; charset=utf-8";

    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Response response = chain.proceed(chain.request());
        // Responses whose Content-Type mentions image pass through untouched, keeping their binary
        // body.
        if(null!=response.header("Content-Type") && response.header("Content-Type").contains("image")){
            return response;
        }
        int rc = response.code();
        if(rc ==700){
            rc = 200;
        }

        String bodyStr = null;

        // This test uses the unmapped status, so a 700 reply with an empty body goes to the next
        // branch. A contentLength of -1 (unknown length) also goes there and is read in full.
        if(response.code() ==200 && (response.body() == null || response.body().contentLength() == 0)){
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setCode(ErrorCode.Success.getCode());
            baseResponse.setSuccess(true);
            baseResponse.setMessage("success");
            baseResponse.setDescription("");
            baseResponse.setData(null);
            Gson gson = new Gson();
            bodyStr = gson.toJson(baseResponse);
        }else if (response.body() != null){
            bodyStr = response.body().string();
        }

        // The body read by string() is consumed, so a new body is built from bodyStr with the JSON
        // media type.
        return response.newBuilder()
                .code(rc)
                .body(ResponseBody.create(MediaType.parse(MIME), bodyStr)).build();
    }
}
