/*
 * Stand-in for the e-ink device's JNI pen library (com.galbero.nativehelper, shipped only with the
 * device): the device is not rebuilt. It keeps the view geometry it is given and draws nothing, so
 * the e-ink helper's code runs and reports an empty, unchanged canvas.
 */
package com.galbero.nativehelper;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class NativeHelperImpl {
    private long nextView = 1;
    private int width;
    private int height;

    public void setPenProperties(byte[] pen) {
    }

    public long createView(View view) {
        return nextView++;
    }

    public void releaseView(long view) {
    }

    public void setSyncDuring(int syncDuring) {
    }

    public void setGeometry(long view, int x, int y, int width, int height, int orientation) {
        this.width = width;
        this.height = height;
    }

    public void setPainterBuffer(long view, int x, int y, int width, int height, int orientation) {
        setGeometry(view, x, y, width, height, orientation);
    }

    public int getAppGeometryWidth(long view) {
        return width;
    }

    public int getAppGeometryHeight(long view) {
        return height;
    }

    public int getStride(long view) {
        return width;
    }

    public void getPainterBuffer(long view, int[] data) {
    }

    public void getWriteBackBuffer(long view, int[] data) {
    }

    public void setWriteBack(long view, long data, long width, long height, int bytesPerPixel, long stride) {
    }

    public void clearWriteBack(long view) {
    }

    public void enable(long view, boolean enable) {
    }

    public void blank(long view) {
    }

    public void setBackground(long view, int[] pixels, int size, boolean dither) {
    }

    public void setRectBackground(long view, int[] pixels, int left, int top, int right, int bottom, boolean dither) {
    }

    public void setBuffer(long view, int[] pixels, int size) {
    }

    public void refreshAll(long view) {
    }

    public void refreshGray(long view) {
    }

    public void refreshBackground(long view, int mode, int left, int top, int right, int bottom, boolean flash) {
    }

    public void setPen(long view, int type, int style, int color) {
    }

    public void draw(long view, short x, short y, short pressure, boolean first) {
    }

    public boolean undo(long view) {
        return false;
    }

    public boolean redo(long view) {
        return false;
    }

    public boolean canUndo(long view) {
        return false;
    }

    public boolean canRedo(long view) {
        return false;
    }

    public void clearUpdater(long view) {
    }

    public void restoreUpdater(long view) {
    }

    public void clear(long view, boolean ignorePencil) {
    }

    public void setHandwriteRect(long view, int left, int top, int right, int bottom, boolean cleanInReject) {
    }

    public void setHandwriteRects(long view, List<Rect> rects) {
    }

    public void setNoHandwriteRects(long view, List<Rect> rects) {
    }

    public void begin(long view) {
    }

    public void commit(long view) {
    }

    public void setUnite(long view, boolean unite) {
    }

    public void penRelease(long view) {
    }

    public void surfaceDestroyed(long view, boolean destroyed) {
    }

    public void detachedFromWindow(long view, boolean detached) {
    }
}
