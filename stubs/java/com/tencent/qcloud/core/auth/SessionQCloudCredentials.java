/*
 * Stand-in for the Tencent Cloud COS Android SDK (not served by any registry): only the members the
 * app calls. Uploads go by plain HTTP PUT to http://{bucket}.cos.{region}.myqcloud.com/{key}, which
 * the stand-in server (stubs/server, hosts file) answers and stores.
 */
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }
}
