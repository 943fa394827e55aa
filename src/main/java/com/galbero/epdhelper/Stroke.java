/*
 * One pen stroke: its pen and its points in drawing order. The list is kept as passed, not copied,
 * so later changes to it show through.
 */
package com.galbero.epdhelper;

import java.util.List;

/**
 * 一笔：画笔与按顺序的点
 */
public class Stroke {
    private final Pen pen;
    private final List<Point> pointList;

    public Stroke(Pen pen, List<Point> pointList) {
        this.pen = pen;
        this.pointList = pointList;
    }

    public Pen getPen() {
        return pen;
    }

    public List<Point> getPointList() {
        return pointList;
    }
}
