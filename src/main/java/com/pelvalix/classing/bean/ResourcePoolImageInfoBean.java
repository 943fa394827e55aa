/*
 * One image to place when composing a stem background. The placement rectangle and the source url
 * are fixed at construction, while the decoded bitmap and the failure flag are filled in after
 * loading. Unlike the other beans it is not Serializable, and it holds a live Bitmap.
 */
package com.pelvalix.classing.bean;

import android.graphics.Bitmap;

/**
 * 合成题干背景时一张图片的位置、大小和下载结果
 */
public class ResourcePoolImageInfoBean {
    /**
     * The placement values have no setters, so they cannot change after construction.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private String url;
    /**
     * Null until setBitmap is called.
     */
    private Bitmap bitmap;
    /**
     * Starts false and changes only through setLoadFair.
     */
    private boolean loadFair;

    public ResourcePoolImageInfoBean(int left, int top, int width, int height, String url) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLoadFair() {
        return loadFair;
    }

    public void setLoadFair(boolean loadFair) {
        this.loadFair = loadFair;
    }
}
