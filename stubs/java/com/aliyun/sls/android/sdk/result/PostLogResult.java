package com.aliyun.sls.android.sdk.result;

/**
 * Stand-in for the Aliyun log service SDK (not served): the answer to a log post, its HTTP status.
 */
public class PostLogResult {
    public final int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
