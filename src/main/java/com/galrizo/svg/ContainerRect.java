/*
 * Serializable size of the area a note's strokes were drawn in. SvgConvertUtils uses it as both
 * the SVG size and its viewBox, so point coordinates map one to one.
 */
package com.galrizo.svg;

import java.io.Serializable;

/**
 * 笔迹容器大小
 */
public class ContainerRect implements Serializable {
    private int width;
    private int height;

    /**
     * Leaves both sizes at 0 until they are set.
     */
    public ContainerRect() {
    }

    public ContainerRect(int width, int height) {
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
