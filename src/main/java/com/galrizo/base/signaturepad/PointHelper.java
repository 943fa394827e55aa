/*
 * Shared pen settings plus two pieces of stroke geometry: the bounding box of the points marked as
 * in the path, and a dirty rectangle over the last three touches. resetPathRect empties the box so
 * that the next marked point starts it afresh, and each resetDirtyRect call shifts the touch
 * history by one.
 */
package com.galrizo.base.signaturepad;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.zennevo.base.notepad.PenType;
import com.zennevo.base.notepad.TimedPoint;

/**
 * 手写板的画笔状态与当前笔画的区域
 */
public class PointHelper {
    public int width;
    public int height;
    /** 输入工具 {@link MotionEvent#TOOL_TYPE_FINGER} 等 */
    public int inputTool = MotionEvent.TOOL_TYPE_FINGER;
    public String inputType = PenType.FOUNTAIN_PEN.getName();
    public String penColor = "#000000";
    public int penWidth = 3;
    public String lineCap = "round";
    public float lastTouchX;
    public float lastTouchY;
    /** 需要重绘的区域 */
    public final RectF dirtyRect = new RectF();
    private float prevTouchX;
    private float prevTouchY;
    /** 当前笔画的外接矩形 */
    private final RectF pathRect = new RectF();
    /**
     * Needed because union on an empty rect would pull in the origin; the first point sets a
     * zero-size rect instead.
     */
    private boolean pathRectEmpty = true;

    /**
     * @param inPath 是否计入当前笔画的外接矩形
     */
    public TimedPoint getNewPoint(float x, float y, float pressure, boolean inPath) {
        if (inPath) {
            if (pathRectEmpty) {
                pathRect.set(x, y, x, y);
                pathRectEmpty = false;
            } else {
                pathRect.union(x, y);
            }
        }
        return new TimedPoint().set(x, y, pressure);
    }

    public RectF getPathRectF() {
        // Returns a copy, so callers cannot change the tracked box.
        return new RectF(pathRect);
    }

    public void resetPathRect() {
        pathRect.setEmpty();
        pathRectEmpty = true;
    }

    /**
     * 重绘区域覆盖上上个、上个触点与当前触点，贝塞尔曲线落在其中
     */
    public void resetDirtyRect(float x, float y) {
        dirtyRect.set(Math.min(lastTouchX, x), Math.min(lastTouchY, y),
                Math.max(lastTouchX, x), Math.max(lastTouchY, y));
        // E.g. touches (0,0), (10,0), (10,10): the third call spans (10,0) to (10,10), then adds
        // (0,0), giving 0..10 on both axes.
        dirtyRect.union(prevTouchX, prevTouchY);
        prevTouchX = lastTouchX;
        prevTouchY = lastTouchY;
        lastTouchX = x;
        lastTouchY = y;
    }
}
