/*
 * Draws handwriting strokes as chained quadratic curves, each traced as short lines whose width
 * blends from one point's width to the next. drawPoint feeds a live stroke through a window of
 * recent points, and reset must end each stroke to draw its last half segment. drawPaths replays
 * stored paths through the same two calls with each path's pen, then restores the PointHelper pen.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 用贝塞尔曲线连接笔画的点：每段从上一段的终点画到最近两点的中点，以最近一点为控制点；
 * 线宽为最大线宽乘以压感，在段内渐变。
 */
public class DrawBezierPointController implements IDrawPointController {
    private final PointHelper pointHelper;
    private final Paint paint;
    private Canvas canvas;
    /** 最近画到画布上的画布，结束笔画时补画最后半段 */
    private Canvas lastCanvas;
    /**
     * Never more than three points after drawPoint returns; the oldest is dropped once a fourth
     * arrives.
     */
    private final List<TimedPoint> points = new ArrayList<>();
    private final Bezier bezier = new Bezier();
    /**
     * Starts from the PointHelper pen width; drawPaths changes it for each path and puts it back.
     */
    private float maxWidth;

    public DrawBezierPointController(PointHelper pointHelper, Paint paint, Canvas canvas) {
        this.pointHelper = pointHelper;
        this.paint = paint;
        this.canvas = canvas;
        this.maxWidth = pointHelper.penWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void updateCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void drawPoint(TimedPoint point) {
        drawPoint(canvas, point);
    }

    public void drawPoint(Canvas canvas, TimedPoint point) {
        // With no canvas the point is dropped and not kept in the window.
        if (canvas == null) {
            return;
        }
        lastCanvas = canvas;
        points.add(point);
        int n = points.size();
        // A stroke's first point is a single dot at its pressure width; the paint's own width is
        // saved and put back so the caller's setting survives.
        if (n == 1) {
            float width = paint.getStrokeWidth();
            paint.setStrokeWidth(width(point));
            canvas.drawPoint(point.x, point.y, paint);
            paint.setStrokeWidth(width);
            return;
        }
        TimedPoint last = points.get(n - 2);
        // Segments join at midpoints: the second point draws from the first point, later ones from
        // the midpoint of the two before, and each ends halfway to the new point, where the next
        // one begins.
        TimedPoint start = n == 2 ? last : mid(points.get(n - 3), last);
        drawCurve(canvas, start, last, mid(last, point), width(last), width(point));
        if (n > 3) {
            points.remove(0);
        }
    }

    @Override
    public void drawPaths(List<SignaturePath> paths) {
        // reset before each path ends any stroke in progress; reset after it draws this path's
        // last half segment.
        for (SignaturePath path : paths) {
            paint.setStrokeWidth(path.getCanvasSettings().getLineWidth());
            paint.setColor(Color.parseColor(path.getCanvasSettings().getStrokeStyle()));
            setMaxWidth(path.getCanvasSettings().getLineWidth());
            reset();
            for (int i = 0; i < path.size(); i++) {
                drawPoint(path.getTimePoint(i));
            }
            reset();
        }
        // 恢复当前画笔
        paint.setStrokeWidth(pointHelper.penWidth);
        paint.setColor(Color.parseColor(pointHelper.penColor));
        setMaxWidth(pointHelper.penWidth);
    }

    /**
     * 结束当前笔画：补画最后两点中点到最后一点的半段
     */
    @Override
    public void reset() {
        int n = points.size();
        // With fewer than two points nothing is drawn, since a single point already got its dot.
        if (n >= 2 && lastCanvas != null) {
            TimedPoint last = points.get(n - 1);
            TimedPoint start = mid(points.get(n - 2), last);
            drawCurve(lastCanvas, start, last, last, width(last), width(last));
        }
        points.clear();
    }

    private void drawCurve(Canvas canvas, TimedPoint start, TimedPoint control, TimedPoint end,
                           float startWidth, float endWidth) {
        // 二次曲线写成三次贝塞尔
        bezier.set(start, lerp(start, control, 2f / 3), lerp(end, control, 2f / 3), end);
        // About one line per unit of the length Bezier reports, and at least one, so very short
        // curves still draw.
        int steps = Math.max(1, (int) Math.ceil(bezier.length()));
        float width = paint.getStrokeWidth();
        float px = start.x;
        float py = start.y;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            float x = (float) bezier.point(t, bezier.startPoint.x, bezier.control1.x, bezier.control2.x, bezier.endPoint.x);
            float y = (float) bezier.point(t, bezier.startPoint.y, bezier.control1.y, bezier.control2.y, bezier.endPoint.y);
            paint.setStrokeWidth(startWidth + (endWidth - startWidth) * t);
            canvas.drawLine(px, py, x, y, paint);
            px = x;
            py = y;
        }
        paint.setStrokeWidth(width);
    }

    private float width(TimedPoint point) {
        // Pressure outside (0, 1] counts as 1, and the width never drops below 1: maxWidth 3 at
        // pressure 0.2 gives 1, and at 0.5 gives 1.5.
        float pressure = point.pressure <= 0 || point.pressure > 1 ? 1 : point.pressure;
        return Math.max(1, maxWidth * pressure);
    }

    private static TimedPoint mid(TimedPoint a, TimedPoint b) {
        return lerp(a, b, 0.5f);
    }

    private static TimedPoint lerp(TimedPoint a, TimedPoint b, float t) {
        TimedPoint p = new TimedPoint();
        p.x = a.x + (b.x - a.x) * t;
        p.y = a.y + (b.y - a.y) * t;
        p.pressure = a.pressure + (b.pressure - a.pressure) * t;
        p.timestamp = b.timestamp;
        return p;
    }
}
