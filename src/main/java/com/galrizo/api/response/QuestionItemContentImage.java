/*
 * Holds only the PNG list of a question's image content.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表题目内容，仅png
 */
public class QuestionItemContentImage implements Serializable {
    @SerializedName("png")
    protected List<ImageItem> png;

    /**
     * A null argument becomes a new empty list. Otherwise the given list itself is stored, so
     * later changes by the caller show up here.
     */
    public QuestionItemContentImage(List<ImageItem> images) {
        this.png = (images == null) ? new ArrayList<>() : images;
    }

    public QuestionItemContentImage() {
    }

    /**
     * Replaces png with a new empty list and returns this. For example, new
     * QuestionItemContentImage().empty() gives a non-null, empty png.
     */
    public QuestionItemContentImage empty() {
        this.png = new ArrayList<>();
        return this;
    }

    public List<ImageItem> getPng() {
        return png;
    }

    @Override
    public String toString() {
        return "{" +
                "\"png\":" + png +
                '}';
    }
}
