/*
 * Serializable value object describing one managed file: its UUID, name, local path, availability,
 * size and upload flag. FileManageModel fills it from downloader records and DownloaderHandler
 * fills it from finished transfers; toString renders it as JSON-like text.
 */
package com.pelvalix.lib_common.filemanager;

import java.io.Serializable;
import java.util.UUID;

/**
 * 描述: 文件数据基本信息类<br>
 * <ul>
 * <li>文件GUID，文件名，文件本地url地址，是否可用状态</li>
 * </ul>
 */
public class FileManageDataBean implements Serializable {

    private UUID Guid;
    private String Name;
    private String Path;//文件路径
    /**
     * Starts true even with the no-arg constructor, whereas CurrentSize stays null until a
     * constructor or setter assigns it.
     */
    private boolean Available = true;
    private Long CurrentSize; //文件占用大小
    private boolean isUploaded = false;//是否已经上传


    public FileManageDataBean(UUID guid, String fileName, String filePath, boolean isUploaded) {
        Guid = guid;
        Name = fileName;
        Path = filePath;
        Available = true;
        CurrentSize = 0L;
        this.isUploaded = isUploaded;
    }

    /**
     * Leaves isUploaded at its default of false.
     */
    public FileManageDataBean(UUID guid, String fileName, String filePath, boolean available, long CurrentSize) {
        Guid = guid;
        Name = fileName;
        Path = filePath;
        Available = available;
        this.CurrentSize = CurrentSize;
    }

    public FileManageDataBean() {
    }

    public UUID getGuid() {
        return Guid;
    }

    public void setGuid(UUID guid) {
        Guid = guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public boolean isAvailable() {
        return Available;
    }

    public void setAvailable(boolean available) {
        Available = available;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public Long getCurrentSize() {
        return CurrentSize;
    }

    public void setCurrentSize(Long currentSize) {
        CurrentSize = currentSize;
    }

    @Override
    public String toString() {
        // Guid, Available, isUploaded and CurrentSize are written unquoted, so a null Guid or size
        // appears as the bare word null; Name and Path are quoted without escaping.
        return "{" +
                "\"Guid\":" + Guid +
                ",\"Name\":\"" + Name + '\"' +
                ",\"Path\":\"" + Path + '\"' +
                ",\"Available\":" + Available +
                ",\"isUploaded\":" + isUploaded +
                ",\"CurrentSize\":" + CurrentSize +
                '}';
    }

    /**
     * 定义文件使用情况的一些KEY值<br>
     * Key类：静态final 类 Key：所有常量集合<br>
     */
    public static class Key {
        /**
         * The strings match the outer class's field names; only FILE_GUID and UPLOADED are visible
         * outside Key.
         */
        public static final String FILE_GUID = "Guid";
        private static final String FILE_NAME = "Name";
        private static final String FILE_URL = "Path";
        private static final String FILE_STATE = "Available";
        private static final String CURRENT_SIZE = "CurrentSize";
        public static final String UPLOADED = "isUploaded";        //添加是否上传的字段
    }
    /**
     * 描述: 文件类型，可用类型
     */
    public static class FileType {

        /**
         * Plain string labels for file kinds; nothing in this class reads them.
         */
        public static final String IMAGE = "Image";
        public static final String VIDEO = "Video";
        public static final String AUDIO = "Audio";

    }


}
