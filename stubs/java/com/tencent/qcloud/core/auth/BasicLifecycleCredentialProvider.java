/*
 * Stand-in for the Tencent Cloud COS Android SDK (not served by any registry): only the members the
 * app calls. Uploads go by plain HTTP PUT to http://{bucket}.cos.{region}.myqcloud.com/{key}, which
 * the stand-in server (stubs/server, hosts file) answers and stores.
 */
package com.tencent.qcloud.core.auth;

/**
 * Keeps the credentials it fetched until they expire.
 */
public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    @Override
    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (credentials == null || credentials.getExpiredTime() <= System.currentTimeMillis() / 1000) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
