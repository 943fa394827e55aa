/*
 * Thumbnail reference inside an answers JSON document: a file suffix and an int buffer id, bound
 * to the suffix and buffer_id keys.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @描述: answers.json缩略图信息
 */
public class AnswerThumbnail {
    @JSONField(name = "suffix")
    private String suffix;
    @JSONField(name = "buffer_id")
    private int buffer_id;

    /**
     * Lets a parser create an empty instance and fill it through the setters. buffer_id stays 0
     * and suffix stays null until they are set.
     */
    public AnswerThumbnail() {
    }

    public AnswerThumbnail(String suffix, int buffer_id) {
        this.suffix = suffix;
        this.buffer_id = buffer_id;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getBuffer_id() {
        return buffer_id;
    }

    public void setBuffer_id(int buffer_id) {
        this.buffer_id = buffer_id;
    }

    @Override
    public String toString() {
        return "AnswerThumbnail{" +
                "suffix='" + suffix + '\'' +
                ", buffer_id=" + buffer_id +
                '}';
    }
}
