/*
 * Two values that Gson fills from the fileId and path keys. There are no setters, and an absent
 * key leaves its field null.
 */
package com.galrizo.android.filemanager.upload.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The file service's record of an uploaded file: its id and the path it is served from.
 */
public class UpdateUploadStatusResultVO implements Serializable {
    @SerializedName("fileId")
    private String fileId;
    @SerializedName("path")
    private String path;

    public String getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }
}
