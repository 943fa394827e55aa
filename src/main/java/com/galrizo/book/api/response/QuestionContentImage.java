/*
 * Holds lists of PNG and SVG image entries for question content, mapped from the JSON keys png and
 * svg, and hands out the first entry of either list.
 */
package com.galrizo.book.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 题目内容图片
 */
public class QuestionContentImage implements Serializable {
    @SerializedName("png")
    protected List<ImageItem> png;

    @SerializedName("svg")
    protected List<ImageItem> svg;

    public QuestionContentImage() {
    }

    public List<ImageItem> getPng() {
        return png;
    }

    public void setPng(List<ImageItem> png) {
        this.png = png;
    }

    /**
     * The SVG accessors are protected, so outside the package only subclasses reach the list
     * directly; getSvgImageItem is the public route to it.
     */
    protected List<ImageItem> getSvg() {
        return svg;
    }

    protected void setSvg(List<ImageItem> svg) {
        this.svg = svg;
    }

    @Override
    public String toString() {
        return "{" +
                "\"png\":" + png + "," +
                "\"svg\":" + svg +
                '}';
    }

    /**
     * 获取一张图片
     */
    public ImageItem getImageItem() {
        // A null or empty png list yields null rather than throwing.
        if (null != png && !png.isEmpty()) {
            return png.get(0);
        }
        return null;
    }

    public ImageItem getSvgImageItem() {
        if (null != svg && !svg.isEmpty()) {
            return svg.get(0);
        }
        return null;
    }

}
