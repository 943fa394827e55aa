/*
 * Contract for a point sequence: add appends an x, y, t, p sample, and the index getters read it
 * back. putRect and getRect pass a RectF in and out, alongside a version and canvas settings.
 */
package com.zennevo.base.notepad.path;

import android.graphics.RectF;

import com.zennevo.base.notepad.CanvasSettings;
import com.zennevo.base.notepad.TimedPoint;

public interface IPath {
    int size();

    TimedPoint getTimePoint(int index);

    void add(int x, int y, int t, int p);

    int getX(int index);

    int getY(int index);

    int getP(int index);

    int getT(int index);

    /**
     * 移除相同记录
     */
    void removeDuplicate();

    void putRect(RectF rectF);

    RectF getRect();

    int getVersion();

    CanvasSettings getCanvasSettings();
}
