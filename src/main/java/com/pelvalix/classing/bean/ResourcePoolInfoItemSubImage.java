/*
 * Serializable image entry that pairs source dimensions with display dimensions. width and height
 * describe the original image; showW and showH hold the size used for display and are filled in by
 * setters.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

/**
 * 题库题目的图片：url、原图宽高，以及按白板宽度算出的显示宽高
 */
public class ResourcePoolInfoItemSubImage implements Serializable {
    private String url;
    private int width;
    private int height;
    /**
     * Both display sizes default to 0, so reading them before they are set gives a zero-sized
     * display.
     */
    private int showW;
    private int showH;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShowW() {
        return showW;
    }

    public void setShowW(int showW) {
        this.showW = showW;
    }

    public int getShowH() {
        return showH;
    }

    public void setShowH(int showH) {
        this.showH = showH;
    }
}
