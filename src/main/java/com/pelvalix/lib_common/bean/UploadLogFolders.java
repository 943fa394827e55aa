/*
 * Extends the common log record with a file id and two times, kept as boxed Long so that an unset
 * time stays null.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

/**
 * desc   : 课件上传信息
 */
public class UploadLogFolders extends UploadLogBase implements Serializable{
    private String file_uuid;
    /**
     * The setters take a primitive long, so once a time is set it cannot be cleared back to null.
     * Until then the getters return null, and unboxing that into a long throws
     * NullPointerException.
     */
    private Long enter_time;
    private Long open_time;

    public void setEnter_time(long enter_time) {
        this.enter_time = enter_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public Long getEnter_time() {
        return enter_time;
    }

    public Long getOpen_time() {
        return open_time;
    }

    public void setFile_uuid(String file_uuid) {
        this.file_uuid = file_uuid;
    }

    public String getFile_uuid() {
        return file_uuid;
    }

    /**
     * Prints its own three fields before the inherited ones.
     */
    @Override
    public String toString() {
        return "UploadLogFolders{" +
                "file_uuid='" + file_uuid + '\'' +
                ", enter_time=" + enter_time +
                ", open_time=" + open_time +
                ", app_code='" + app_code + '\'' +
                ", version_code='" + version_code + '\'' +
                ", device='" + device + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", current_time=" + current_time +
                ", user_id=" + user_id +
                ", user_ip='" + user_ip + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
