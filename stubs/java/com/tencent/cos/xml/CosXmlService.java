/*
 * Stand-in for the Tencent Cloud COS Android SDK (not served by any registry): only the members the
 * app calls. Uploads go by plain HTTP PUT to http://{bucket}.cos.{region}.myqcloud.com/{key}, which
 * the stand-in server (stubs/server, hosts file) answers and stores.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /**
     * PUTs the bytes as object key of the bucket and returns the object's url.
     */
    public String putObject(String bucket, String key, InputStream data) throws IOException {
        String url = "http://" + bucket + ".cos." + config.getRegion() + ".myqcloud.com/" + key;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
        if (credentials instanceof SessionQCloudCredentials) {
            connection.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
        }
        try (OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = data.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code / 100 != 2) {
            throw new IOException("COS upload failed: HTTP " + code + " " + url);
        }
        return url;
    }
}
