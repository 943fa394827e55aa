/*
 * Holds a screenshot-based question set: a single stem image described by StemImageBean, and the
 * list of ScreenshotInfoItem questions, which both fastjson and Gson read from the JSON key
 * "questions" through the paired annotations. testProgress is a counter that its setter only ever
 * raises.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvalix.classing.interfaces.QuestionContentInterfaces;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScreenshotInfoContent implements Serializable, QuestionContentInterfaces {
    private StemImageBean stem_image;//截屏图片
    /**
     * Starts at 0; setTestProgress is the only way it changes.
     */
    private int testProgress = 0;
    @JSONField(name = "questions")
    @SerializedName("questions")
    private List<ScreenshotInfoItem> screenshotInfoItems;

    public StemImageBean getStem_image() {
        return stem_image;
    }

    public void setStem_image(StemImageBean stem_image) {
        this.stem_image = stem_image;
    }

    public int getTestProgress() {
        return testProgress;
    }

    public void setTestProgress(int testProgress) {
        // Keeps the larger value. With progress at 3, setting 2 leaves 3 and setting 5 gives 5, so
        // negative and repeated values are ignored and progress never goes down.
        if (this.testProgress < testProgress) {
            this.testProgress = testProgress;
        }
    }

    public List<ScreenshotInfoItem> getScreenshotInfoItems() {
        return screenshotInfoItems;
    }

    public void setScreenshotInfoItems(List<ScreenshotInfoItem> screenshotInfoItems) {
        this.screenshotInfoItems = screenshotInfoItems;
    }

    /**
     * A static nested class, so it can be created and serialized without an enclosing
     * ScreenshotInfoContent; its four fields carry no JSON tags.
     */
    public static class StemImageBean implements Serializable {
        private int buffer_id;
        private int height;
        private String suffix;
        private int width;

        public int getBuffer_id() {
            return buffer_id;
        }

        public void setBuffer_id(int buffer_id) {
            this.buffer_id = buffer_id;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
