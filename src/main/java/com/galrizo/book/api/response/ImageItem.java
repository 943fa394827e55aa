/*
 * Serializable picture entry with plain getters and setters; only toString has logic.
 */
package com.galrizo.book.api.response;

import java.io.Serializable;

/**
 * One picture of a question's content, with its size and its place among the others.
 */
public class ImageItem implements Serializable {
    private String url;
    private int width;
    private int height;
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
        // Builds JSON-shaped text by concatenation, e.g.
        // {"url":"a.png","width":10,"height":20,"sort":1}. The url goes in as it stands, and a
        // null url prints as null inside the quotes.
        return "{\"url\":\"" + url + "\",\"width\":" + width + ",\"height\":" + height + ",\"sort\":" + sort + '}';
    }
}
