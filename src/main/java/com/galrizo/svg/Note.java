/*
 * Top-level model for SvgConvertUtils.convertToSVG: the container size sets the SVG canvas, and
 * each Content becomes one path element.
 */
package com.galrizo.svg;

import java.util.List;

/**
 * 一页笔记：容器大小与笔迹
 */
public class Note {
    private ContainerRect containerRect;
    /**
     * Must be non-null when converted, because the converter iterates over it directly.
     */
    private List<Content> content;

    public ContainerRect getContainerRect() {
        return containerRect;
    }

    public void setContainerRect(ContainerRect containerRect) {
        this.containerRect = containerRect;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }
}
