package com.aliyun.sls.android.sdk.core.auth;

/**
 * Stand-in for the Aliyun log service SDK (not served): an access key id and its secret.
 */
public class PlainTextAKSKCredentialProvider {
    public final String accessKeyId;
    public final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
