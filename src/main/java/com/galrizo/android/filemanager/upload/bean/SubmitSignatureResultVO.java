/*
 * Read-only reply that Gson fills by reflection from the SerializedName keys. It has no setters or
 * constructor, so its values come only from parsed JSON. A key missing from the JSON leaves its
 * field null, false or 0.
 */
package com.galrizo.android.filemanager.upload.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The file service's answer to a signature request: the file's id and path, whether the same file
 * was uploaded before, and the storage bucket with its temporary credentials.
 */
public class SubmitSignatureResultVO implements Serializable {
    @SerializedName("fileId")
    private String fileId;
    @SerializedName("hasUploaded")
    private boolean hasUploaded;
    @SerializedName("path")
    private String path;
    @SerializedName("region")
    private String region;
    @SerializedName("bucket")
    private String bucket;
    @SerializedName("tmpSecretId")
    private String tmpSecretId;
    @SerializedName("tmpSecretKey")
    private String tmpSecretKey;
    @SerializedName("sessionToken")
    private String sessionToken;
    /** In seconds. */
    @SerializedName("expiredTime")
    private long expiredTime;

    public String getFileId() {
        return fileId;
    }

    /**
     * False both when the server says the file is new and when the key is absent.
     */
    public boolean hasUploaded() {
        return hasUploaded;
    }

    public String getPath() {
        return path;
    }

    public String getRegion() {
        return region;
    }

    public String getBucket() {
        return bucket;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Returned unconverted, still in seconds: multiply by 1000 before comparing with millisecond
     * clocks, so 600 becomes 600000.
     */
    public long getExpiredTime() {
        return expiredTime;
    }
}
