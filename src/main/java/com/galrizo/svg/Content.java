/*
 * One stroke: its pen settings plus the ordered points that SvgConvertUtils joins into a single
 * path.
 */
package com.galrizo.svg;

import java.util.List;

/**
 * 一条笔迹
 */
public class Content {
    private CanvasSettings canvasSettings;
    /**
     * Order matters: the first point starts the path and each later point draws a line to it. The
     * converter skips a null or empty list.
     */
    private List<Path> path;

    public CanvasSettings getCanvasSettings() {
        return canvasSettings;
    }

    public void setCanvasSettings(CanvasSettings canvasSettings) {
        this.canvasSettings = canvasSettings;
    }

    public List<Path> getPath() {
        return path;
    }

    public void setPath(List<Path> path) {
        this.path = path;
    }
}
