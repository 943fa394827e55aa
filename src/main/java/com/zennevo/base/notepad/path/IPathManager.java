/*
 * Contract for a collection of SignaturePath objects. addPath takes a list of timed points with a
 * version, a RectF and canvas settings, and undo and redo each return an OperateWrapper. canUndo
 * and canRedo let callers check before stepping, and setPaths replaces the sequence together with
 * a PadConfig.
 */
package com.zennevo.base.notepad.path;

import android.graphics.RectF;

import com.zennevo.base.notepad.CanvasSettings;
import com.zennevo.base.notepad.PadConfig;
import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;
import com.zennevo.base.notepad.operating.OperateWrapper;

import java.util.List;

public interface IPathManager {
    void addPath(final List<TimedPoint> points, int ver, RectF rectF, CanvasSettings canvasSettings);

    OperateWrapper undo();

    OperateWrapper redo();

    boolean canUndo();

    boolean canRedo();

    List<SignaturePath> getContainerPath();

    void clear();

    /**
     * 删除指定元素
     *
     * @param index 元素序号
     */
    void deletePath(List<Integer> index);

    /**
     * 获取所有的元素
     */
    List<SignaturePath> getAllPaths();

    /**
     * 重置元素
     *
     * @param paths 新的元素序列
     */
    void setPaths(List<SignaturePath> paths, PadConfig config);
}
