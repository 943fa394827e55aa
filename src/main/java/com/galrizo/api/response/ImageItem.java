/*
 * Plain bean that Gson fills and code may change through setters. width, height and sort are int,
 * so any the JSON omits read as 0, which cannot be told apart from a real 0.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image (or audio) file of a question, answer or handwriting: its url, size and order.
 */
public class ImageItem implements Serializable {
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("sort")
    private int sort;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Lists all four fields with url in single quotes; a null url prints as 'null'.
        return "ImageItem{url='" + url + "', width=" + width + ", height=" + height + ", sort=" + sort + '}';
    }
}
