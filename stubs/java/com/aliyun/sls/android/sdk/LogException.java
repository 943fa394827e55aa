package com.aliyun.sls.android.sdk;

/**
 * Stand-in for the Aliyun log service SDK (not served): a failed log post.
 */
public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
