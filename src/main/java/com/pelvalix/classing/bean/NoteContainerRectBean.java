/*
 * Serializable width and height pair; both are 0 until set by the two-argument constructor or by
 * the setters. It has the same shape as ContainerRect in the svg package but is a separate type.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

/**
 * 笔记所在区域的宽高
 */
public class NoteContainerRectBean implements Serializable {
    private int width;
    private int height;

    public NoteContainerRectBean() {
    }

    public NoteContainerRectBean(int width, int height) {
        this.width = width;
        this.height = height;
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
}
