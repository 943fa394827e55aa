/*
 * Mutable serializable record of one photo answer. The constructor sets path and name, while
 * localPath and id start as null and are set afterwards.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.UUID;

/**
 * 拍照作答的图片：path 是上传后的地址（上传前是本地文件），localPath 是本地文件
 */
public class PictureBean implements Serializable {
    private String path;
    private String localPath;
    /**
     * Has no setter, so it is fixed at construction.
     */
    private String name;
    /**
     * UUID is Serializable, so the id is kept when the bean is serialized.
     */
    private UUID id;

    public PictureBean(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }
}
