/*
 * Groups the images and audio of one part of a question as ImageItem lists keyed png, svg and
 * audio, with helpers that pick the first PNG or SVG item.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 题目内容中的图像
 */

public class QuestionContentImage implements Serializable {
    @SerializedName("png")
    protected List<ImageItem> png;
    @SerializedName("svg")
    protected List<ImageItem> svg;
    @SerializedName("audio")
    protected List<ImageItem> audio;

    public List<ImageItem> getPng() {
        return png;
    }

    /**
     * This getter is protected. getSvgImageItem is the public way to read an SVG.
     */
    protected List<ImageItem> getSvg() {
        return svg;
    }

    public List<ImageItem> getAudio() {
        return audio;
    }

    public QuestionContentImage() {
    }
    /**
     * Sets only png, leaving svg and audio null.
     */
    public QuestionContentImage(List<ImageItem> png) {
        this.png = png;
    }

    @Override
    public String toString() {
        return "{" +
                "\"png\":" + png +
                ",\"svg\":" + svg +
                ",\"audio\":" + audio +
                '}';
    }

    /**
     * Returns the first PNG, or null when the list is null or empty. For example, a list of three
     * items gives the one at index 0.
     */
    public ImageItem getImageItem() {
        if (png == null || png.isEmpty()) {
            return null;
        }

        return png.get(0);
    }

    public ImageItem getSvgImageItem() {
        if (this.svg == null || svg.isEmpty()) {
            return null;
        }
        return svg.get(0);
    }
}
