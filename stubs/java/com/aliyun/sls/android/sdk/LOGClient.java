package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Base64;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Aliyun log service SDK (not served): posts a log group as JSON to
 * http://project.endpoint/logstores/logstore on a background thread, signed with the access key
 * (HMAC-SHA1 of the method, body MD5, content type, date and resource).
 */
public class LOGClient {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentials;
    private final ClientConfiguration configuration;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration configuration) {
        // The scheme is dropped here, so the post always goes over plain HTTP; the Aliyun SDK
        // keeps https when the endpoint names it.
        this.endpoint = endpoint.replaceFirst("^https?://", "");
        this.credentials = credentials;
        this.configuration = configuration;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        byte[] body;
        try {
            JSONArray logs = new JSONArray();
            for (Log log : request.logGroup.logs) {
                logs.put(new JSONObject(log.contents));
            }
            body = new JSONObject().put("__topic__", request.logGroup.topic).put("__logs__", logs).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new LogException(e.getMessage());
        }
        EXECUTOR.execute(() -> {
            try {
                int status = post(request, body);
                if (status / 100 == 2) {
                    callback.onSuccess(request, new PostLogResult(status));
                } else {
                    callback.onFailure(request, new LogException("HTTP " + status));
                }
            } catch (IOException | GeneralSecurityException e) {
                callback.onFailure(request, new LogException(String.valueOf(e.getMessage())));
            }
        });
    }

    private int post(PostLogRequest request, byte[] body) throws IOException, GeneralSecurityException {
        String resource = "/logstores/" + request.logStoreName;
        String type = "application/json";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String md5 = hex(MessageDigest.getInstance("MD5").digest(body));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credentials.accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(("POST\n" + md5 + "\n" + type + "\n" + date + "\n" + resource)
                .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + request.project + "." + endpoint + resource).openConnection();
        connection.setConnectTimeout(configuration.connectTimeoutMs);
        connection.setReadTimeout(configuration.readTimeoutMs);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.setRequestProperty("Content-MD5", md5);
        connection.setRequestProperty("Date", date);
        connection.setRequestProperty("Authorization", "LOG " + credentials.accessKeyId + ":" + signature);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
