/*
 * Question content holding one stem image. It reuses ScreenshotInfoContent's nested StemImageBean
 * type, and implementing QuestionContentInterfaces lets it go wherever question content is
 * expected.
 */
package com.pelvalix.classing.bean;

import com.pelvalix.classing.interfaces.QuestionContentInterfaces;

import java.io.Serializable;

/**
 * 救屏截屏（question_source 30）的内容：截屏图片在协议中的 buffer
 */
public class ScreenShareInfoContent implements Serializable, QuestionContentInterfaces {
    private ScreenshotInfoContent.StemImageBean stem_image;

    public ScreenshotInfoContent.StemImageBean getStem_image() {
        return stem_image;
    }

    public void setStem_image(ScreenshotInfoContent.StemImageBean stem_image) {
        this.stem_image = stem_image;
    }
}
