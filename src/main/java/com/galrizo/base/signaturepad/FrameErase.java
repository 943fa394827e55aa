/*
 * Eraser that deletes whole strokes touched by the finger. Each down or move event tests every
 * stored path of the pad against the touch point, removes the hits, and then clears the area those
 * strokes covered and redraws the remaining strokes there. The end or cancel of the gesture is
 * reported to the listener, if one is set.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zennevo.base.notepad.HandWritingListener;
import com.zennevo.base.notepad.NotePadMode;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 整笔擦除：橡皮经过的笔画整条删除，并重画被擦区域
 */
class FrameErase implements IErase {
    /** 橡皮半径，像素 */
    private static final float ERASE_RADIUS = 15;

    private final SignaturePad pad;
    private final PointHelper pointHelper;
    /**
     * No color or width is set here; the drawing controller sets both for each path it redraws.
     */
    private final Paint paint = new Paint();
    private HandWritingListener handWritingListener;

    FrameErase(SignaturePad pad, PointHelper pointHelper) {
        this.pad = pad;
        this.pointHelper = pointHelper;
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns true; consuming the down event is what keeps the later moves coming
        // to this eraser.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                List<SignaturePath> paths = pad.getContainerPath();
                List<Integer> indexes = new ArrayList<>();
                List<SignaturePath> erased = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (hit(paths.get(i), event.getX(), event.getY())) {
                        indexes.add(i);
                        erased.add(paths.get(i));
                    }
                }
                if (!indexes.isEmpty()) {
                    // Removal comes before the redraw, because eraseRegion redraws from the pad's
                    // path list, which must no longer hold the erased strokes.
                    pad.removePath(indexes);
                    eraseRegion(erased);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (handWritingListener != null) {
                    handWritingListener.release(NotePadMode.ERASER);
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void reset() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setHandWritingListener(HandWritingListener listener) {
        this.handWritingListener = listener;
    }

    @Override
    public void eraseRegion(List<SignaturePath> paths) {
        Canvas canvas = pad.getCanvas();
        if (canvas == null || paths == null || paths.isEmpty()) {
            return;
        }
        RectF region = new RectF();
        for (SignaturePath path : paths) {
            for (int i = 0; i < path.size(); i++) {
                // Each point adds a square whose half-size is the line width plus 2, covering the
                // stroke's thickness with room to spare.
                float margin = path.getCanvasSettings().getLineWidth() + 2;
                region.union(path.getX(i) - margin, path.getY(i) - margin,
                        path.getX(i) + margin, path.getY(i) + margin);
            }
        }
        canvas.save();
        // The clip limits both the clear and the redraw, so strokes outside the region are not
        // touched; restore removes the clip afterwards.
        canvas.clipRect(region);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        new DrawBezierPointController(pointHelper, paint, canvas).drawPaths(pad.getContainerPath());
        canvas.restore();
        pad.invalidate();
    }

    /** 触点到笔画任一线段的距离不超过橡皮半径加半个线宽 */
    private static boolean hit(SignaturePath path, float x, float y) {
        float reach = ERASE_RADIUS + path.getCanvasSettings().getLineWidth() / 2;
        for (int i = 0; i < path.size(); i++) {
            float x1 = path.getX(i);
            float y1 = path.getY(i);
            // The first point pairs with itself, so its segment has length 0 and the test becomes
            // a plain point distance.
            float x0 = i == 0 ? x1 : path.getX(i - 1);
            float y0 = i == 0 ? y1 : path.getY(i - 1);
            float dx = x1 - x0;
            float dy = y1 - y0;
            float len = dx * dx + dy * dy;
            // t is the touch point projected onto the segment and clamped to its ends; comparing
            // squared distances avoids a square root.
            float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / len));
            float ex = x0 + t * dx - x;
            float ey = y0 + t * dy - y;
            // E.g. a line width of 4 gives reach 17, so a touch 16 pixels from a segment hits.
            if (ex * ex + ey * ey <= reach * reach) {
                return true;
            }
        }
        return false;
    }
}
