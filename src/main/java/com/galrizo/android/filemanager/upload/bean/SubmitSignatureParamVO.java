/*
 * Request body, filled only through setters and read by Gson, which writes each field under the
 * JSON key in its SerializedName; there are no getters. Unset strings stay null, and Gson leaves
 * them out unless it is configured with serializeNulls. genre and size are primitives and are
 * always sent, as 0 if never set.
 */
package com.galrizo.android.filemanager.upload.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the file service needs to sign one upload: the file's name, md5, extension and size, and
 * who uploads it to which storage.
 */
public class SubmitSignatureParamVO implements Serializable {
    @SerializedName("client")
    private String client;
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("provider")
    private String provider;
    @SerializedName("md5")
    private String md5;
    @SerializedName("method")
    private String method;
    @SerializedName("genre")
    private int genre;
    @SerializedName("extension")
    private String extension;
    /**
     * A long, so values above 2147483647, the int limit, fit.
     */
    @SerializedName("size")
    private long size;

    public void setClient(String client) {
        this.client = client;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
